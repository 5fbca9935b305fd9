/*
 * Uploads a new push token on its own thread. Mode 0 sends it to Cloud PBX for the account found
 * by name; any other mode sends it to FreeSwitch for the account found by key. Each path does
 * nothing unless account preferences are ready and the matching service is configured.
 */
package app.push

import android.text.TextUtils
import app.account.AccountManager2
import app.chatroom.history.FreeSwitchApiClient
import com.talrenor.MplusFcmListenerService
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.EnterprisePreferences as AppPreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper

class TokenUploadTask(
    val service: MplusFcmListenerService,
    val pushToken: String,
    val mode: Int,
) : Thread("CPBX_updatePushToken") {

    override fun run() {
        // mode 0 refreshes the Cloud PBX token, any other mode the FreeSwitch one
        if (mode == 0) {
            super.run()
            // If the account is not ready, the token is dropped, not retried.
            if (!AppPreferences2.isAccountReady()) {
                LogUtil.DEFAULT
            } else {
                val accountId = AccountManager2.getInstance().findAccountWithName(service)
                if (!TextUtils.isEmpty(accountId)) {
                    if (AccountManager2.isCpbxAccountConfigured(service, accountId!!)) {
                        CloudPBXAccountHelper.updatePushToken(service, accountId, pushToken)
                    }
                }
            }
        } else {
            super.run()
            if (!AppPreferences2.isAccountReady()) {
                LogUtil.DEFAULT
            } else {
                val accountId = AccountManager2.getInstance().findAccountWithKey(service)
                if (!TextUtils.isEmpty(accountId)) {
                    if (AccountManager2.isFreeSwitchConfigured(service, accountId!!)) {
                        val fsEaId = AppPreferences.getInstance(service).getFreeSwitchEaId(accountId)
                        val fsUserName = AppPreferences.getInstance(service).getFreeSwitchAccount(accountId)
                        val fsPass = AppPreferences.getInstance(service).getFreeSwitchPassword(accountId)
                        // All three stored FreeSwitch credentials must be present, or nothing is
                        // sent.
                        if (fsEaId != null && fsUserName != null && fsPass != null) {
                            val fsAPIResult = FreeSwitchApiClient().updatePushToken(fsEaId, fsUserName, fsPass, pushToken, service.packageName)
                            // The upload time is stored only on a successful result, so a failed
                            // or null result leaves the previous timestamp.
                            if (fsAPIResult != null && fsAPIResult.isSuccess) {
                                AppPreferences.getInstance(service).setFsPushUpdateTime(accountId, System.currentTimeMillis())
                            }
                            LogUtil.DEFAULT
                        }
                    }
                }
            }
        }
    }
}
