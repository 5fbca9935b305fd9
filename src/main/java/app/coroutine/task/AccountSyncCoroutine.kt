/*
 * Checks whether the signed-in telephony account still works, then refreshes its push token and
 * unread voicemail count. run picks one of two paths by flag. The CloudPBX path validates stored
 * credentials through ApiRequestHelper and then does one of three things: reopens a login page
 * through LoginPageLauncher, starts AppTaskCoroutine, or goes on to the push token and voicemail
 * count. The FreeSwitch path reads stored credentials, checks the push token and reads voicemail
 * settings from FreeSwitchApiClient. Both paths write their count into DynamicData and broadcast
 * only when it is above zero. UI work moves to Dispatchers.Main, either awaited with withContext
 * or launched in the app scope without waiting.
 */
package app.coroutine.task

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.api.json.ExtConfig
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper
import app.account.AccountManager2
import app.chatroom.history.ApiRequestHelper
import app.chatroom.history.FreeSwitchApiClient
import app.chatroom.history.SessionExpired
import app.chatroom.history.ErrorResult
import app.chatroom.history.PasswordExpired
import app.chatroom.history.PasswordError
import app.chatroom.history.Loading
import app.chatroom.history.Success
import app.notification.DeviceIdProvider
import app.util.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountSyncCoroutine(
    private val activity: FragmentActivity, private val flag: Int
) {

    // flag 0 syncs the CloudPBX account, any other value the FreeSwitch account
    suspend fun run() {
        if (0 == flag) {
            syncCpbx()
        } else {
            syncFreeSwitch()
        }
    }

    private suspend fun syncCpbx() {

        val name = AccountManager2.getInstance().findAccountWithName(activity)


        // A null or empty name ends the sync with no effect at all.
        if (!TextUtils.isEmpty(name)) {

            var accountValid = true
            // account is true for a public CloudPBX account, and it only decides whether an
            // unconfigured account gets a login page.
            val account = EnterprisePreferences.getInstance(activity).isCpbxAccPublic(name)

            // An unconfigured account never reaches validation. A private one gets the login page
            // in state 0 on Main, and the method waits for it; a public one just returns.
            if (!AccountManager2.isCpbxAccountConfigured(activity, name)) {
                if (!account) {
                    withContext(Dispatchers.Main) {
                        LoginPageLauncher(activity, name, 0)()
                    }
                }
                return
            }

            val cpbxAcc = EnterprisePreferences.getInstance(activity).getCpbxAccount(name)
            val cpbxPwd = EnterprisePreferences.getInstance(activity).getCpbxPassword(name)

            // Every result other than Success clears accountValid, so the push token and voicemail
            // steps run only after a successful validation.
            when (ApiRequestHelper.validateAccount(activity, name, cpbxAcc, cpbxPwd)) {
                is PasswordExpired -> {
                    // Launched in the application scope rather than awaited, so AppTaskCoroutine
                    // runs on Main on its own while this method carries on and returns.
                    MPlusApplication.appScope.launch(Dispatchers.Main) {
                        AppTaskCoroutine(
                            activity,
                            cpbxAcc,
                            cpbxPwd,
                            name,
                            0
                        ).run(this)
                    }
                    accountValid = false
                }

                is ErrorResult -> {
                    accountValid = false
                }

                is SessionExpired, PasswordError -> {
                    // The same fire-and-forget launch, opening the login page in state 1 so the
                    // user can sign in again.
                    MPlusApplication.appScope.launch(Dispatchers.Main) {
                        LoginPageLauncher(activity, name, 1)()
                    }
                    accountValid = false
                }

                is Success<*> -> {
                    // account is valid, continue with the push token and voice messages
                }

                Loading -> accountValid = false
            }

            if (accountValid) {

                val token: String? = DeviceIdProvider.getDeviceId(activity)
                // Without a device id the token update is skipped, but the voicemail count is
                // still fetched. A false result from updatePushToken instead ends the sync before
                // the count is fetched.
                if (token != null) {
                    if (!CloudPBXAccountHelper.updatePushToken(
                            activity, name, token
                        )
                    ) {
                        return
                    }
                }


                val accountInfoResp = ApiRequestHelper.fetchNewVoiceMessageCount(
                    activity, name
                )

                if (accountInfoResp is Success<*>) {
                    // A null or non-Int payload leaves CPBX_NVM_COUNT unchanged. For example, 4
                    // stores 4 and broadcasts, while 0 stores 0 silently.
                    val nvmTotal = accountInfoResp.data as? Int
                    nvmTotal?.let {
                        DynamicData.CPBX_NVM_COUNT = nvmTotal
                        if (it > 0) AppUtils.broadcastFriendsMessage(
                            activity, null, null, true,
                            117,
                            48
                        )
                    }
                }

            }


        }

    }

    private suspend fun syncFreeSwitch() {

        val name = AccountManager2.getInstance().findAccountWithKey(activity)

        if (!TextUtils.isEmpty(name)) {

            // Unlike the CloudPBX path, a public FreeSwitch account skips the configured check and
            // goes straight on to reading credentials.
            val account = EnterprisePreferences.getInstance(activity).isFreeSwitchPublic(name)
            if (!account) {
                if (!AccountManager2.isFreeSwitchConfigured(activity, name)) {
                    withContext(Dispatchers.Main) {
                        LoginPageLauncher(activity, name, 2)()
                    }
                    return
                }
            }

            val customerId = EnterprisePreferences.getInstance(
                activity
            ).getFreeSwitchEaId(name)
            val userId = EnterprisePreferences.getInstance(
                activity
            ).getFreeSwitchAccount(name)
            val password = EnterprisePreferences.getInstance(
                activity
            ).getFreeSwitchPassword(name)


            // If any of the three stored values is null, nothing further happens, not even the
            // token check.
            if (customerId != null && userId != null && password != null) {

                val token: String? = DeviceIdProvider.getDeviceId(activity)
                if (token != null) {
                    // The result of the token check is not used; the voicemail fetch follows
                    // either way.
                    FreeSwitchAccountHelper.checkDevicePushToken(
                        activity,
                        name,
                        customerId,
                        userId,
                        password,
                        token
                    )
                }


                val extConfig: ExtConfig? = FreeSwitchApiClient().fetchExtConfig(
                    customerId, userId, password, "voicemail"
                )

                // Comparing with true turns a null anywhere in the chain into false, so the count
                // is written only when the server reports voicemail as enabled. For example,
                // unreadMailCount 2 stores 2 and broadcasts, while 0 stores 0 without a broadcast.
                if (extConfig?.detail?.voiceMail?.isVoiceMail == true) {

                    DynamicData.FS_UNREAD_COUNT =
                        extConfig.detail.voiceMail.unreadMailCount

                    if (DynamicData.FS_UNREAD_COUNT > 0) AppUtils.broadcastFriendsMessage(
                        activity, null, null, true,
                        117,
                        48
                    )

                }

            }


        }

    }

}
