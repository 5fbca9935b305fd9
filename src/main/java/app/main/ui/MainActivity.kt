package app.main.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.RegisterActivity

/**
 * The way in after the splash (and after a logout): a registered user goes to the main screen with
 * the action and extras this activity was started with (push payload, KEY_ALT_ACTION,
 * BUNDLE_LOGIN_ID); anyone else goes to registration.
 */
class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = if (isRegistered(this)) {
            Intent(this, MessagePlus::class.java).apply {
                action = intent.action
                intent.extras?.let { putExtras(it) }
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        } else {
            Intent(this, RegisterActivity::class.java)
        }
        startActivity(next)
        finish()
    }

    companion object {
        /** The page the main screen opens on arrival ("alt_action_myprofile", ...). */
        const val KEY_ALT_ACTION = "alt_action"

        /** The item to open once the user has logged in again. */
        const val BUNDLE_LOGIN_ID = "bundle_login_id"

        /** Registered: the user id, nickname and aKey of the account are all stored. */
        @JvmStatic
        fun isRegistered(context: Context): Boolean =
            AppPreferences2.init(context) && AppPreferences2.isAccountReady()
    }
}
