package common

import androidx.fragment.app.FragmentActivity
import app.util.CommonUtils2

/**
 * Leaves the app when the account can't go on (the password dialog's account-locked answer):
 * the activity and those below it close.
 */
fun FragmentActivity.handleActivity() {
    CommonUtils2.exitApp(this)
}
