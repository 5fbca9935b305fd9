package manager

import android.content.Context
import app.account.AccountManager2

/**
 * Settings that the user's enterprise accounts impose on the whole app.
 */
class ConfigManager private constructor() {

    /**
     * Restricted mode: an enterprise account on this device is isolated, so content that is not
     * secured (watermarked) may not leave the app.
     */
    fun isRestrictedMode(context: Context): Boolean =
        AccountManager2.getInstance().findIsolatedAccount(context) != null

    companion object {
        private val instance = ConfigManager()

        @JvmStatic
        fun getInstance(): ConfigManager = instance
    }
}
