/*
 * AccountSyncCoroutine creates this on Dispatchers.Main with one of three states. It passes state
 * 0 for an unconfigured private CloudPBX account, 1 for an expired session or wrong password, and
 * 2 for an unconfigured FreeSwitch account.
 */
package app.coroutine.task

import androidx.fragment.app.FragmentActivity
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper

/**
 * Opens the login page of the CloudPBX account (states 0 and 1)
 * or of the FreeSwitch account (any other state).
 */
class LoginPageLauncher(
    private val activity: FragmentActivity,
    private val account: String,
    private val state: Int
) {
    /**
     * Both CloudPBX states make the same openLoginPage call with the activity's
     * supportFragmentManager, so states 0 and 1 behave alike here.
     */
    suspend operator fun invoke() {

        when (state) {
            0 -> {
                CloudPBXAccountHelper.openLoginPage(
                    activity.supportFragmentManager,
                    account
                )
            }
            1 -> {
                CloudPBXAccountHelper.openLoginPage(
                    activity.supportFragmentManager,
                    account
                )
            }
            else -> {
                FreeSwitchAccountHelper.openLoginPage(
                    activity.supportFragmentManager,
                    account
                )
            }
        }

    }

}
