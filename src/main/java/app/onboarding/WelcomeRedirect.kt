/*
 * Decides which screen follows the welcome activity, starts it, then closes the welcome activity.
 * Two stored registration flags are checked in a fixed order: the tutorial flag first, then the
 * system-alert flag, and the message screen is the fallback. The chosen intent replaces the
 * activity's own intent field. Once the account is ready, that intent also carries the activity's
 * launch action and extras, marked with is_from_welcome.
 */
package app.onboarding

import android.content.Intent
import android.os.Bundle
import com.talrenor.R
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.SystemAlertPermissionActivity
import com.ixvinix.talrenor.ui.TutorialActivity
import com.ixvinix.talrenor.ui.WelcomeActivity

class WelcomeRedirect(
    private val welcomeActivity: WelcomeActivity
) {
    suspend fun redirect() {
        val welcomeActivity = welcomeActivity
        // The tutorial flag is checked first, so it wins when both flags are set.
        if (RegisterPreferences.getInstance(welcomeActivity).preferences
                .getBoolean("WATCHING_TUTORIAL_PREFERENCE", false)
        ) {
            welcomeActivity.intent =
                Intent(welcomeActivity, TutorialActivity::class.java)
            welcomeActivity.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        } else if (RegisterPreferences.getInstance(welcomeActivity).preferences
                .getBoolean("is_show_system_alert_page", false)
        ) {
            welcomeActivity.intent =
                Intent(welcomeActivity, SystemAlertPermissionActivity::class.java)
            welcomeActivity.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        } else {
                welcomeActivity.intent = Intent(welcomeActivity, MessagePlus::class.java)
                welcomeActivity.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                // Only the message-screen path adds CLEAR_TOP, which clears activities above an
                // existing instance.
                welcomeActivity.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        if (AppPreferences2.isAccountReady()) {
            welcomeActivity.intent.action = welcomeActivity.launchAction
            // This makes sure a bundle exists, so the non-null assertion two lines down cannot
            // fail.
            welcomeActivity.intentExtras = welcomeActivity.intentExtras ?: Bundle()

            welcomeActivity.intentExtras?.putBoolean("is_from_welcome", true)
            welcomeActivity.intent.putExtras(welcomeActivity.intentExtras!!)
        }
        welcomeActivity.startActivity(welcomeActivity.intent)
        welcomeActivity.overridePendingTransition(R.anim.fade, R.anim.hold)
        // Finishing after the start keeps the welcome screen out of the back stack, with the fade
        // and hold animations applied.
        welcomeActivity.finish()
    }
}
