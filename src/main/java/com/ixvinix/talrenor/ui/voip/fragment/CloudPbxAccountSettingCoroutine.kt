/*
 * Loads the current CPBX account settings and pushes them into CloudPbxAccountSettingFragment. run
 * first checks that an account is configured for fragment.enterpriseUserId, and if not it replaces
 * this screen with the login page. Otherwise it shows the progress dialog and fetches four call
 * settings in a fixed order, stopping at the first one that is not a Success. It then starts call
 * forwarding loading and reads the voice message state and local preferences. Every value is
 * written to the fragment only at the end, after which the progress dialog is hidden and the
 * biometric switch is set.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.Context
import android.view.View
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import app.account.AccountManager2
import app.util.CommonUtils2
import app.chatroom.history.AccountSettingResult

/**
 * 取得目前的CPBX帳號設定狀態
 */
class CloudPbxAccountSettingCoroutine(
    private val fragment: CloudPbxAccountSettingFragment,
    private val context: Context
) {

    suspend fun run() {
        // 檢查帳號密碼是否已經儲存，若無則直接重新輸入密碼
        if (!AccountManager2.getInstance()
                .isCpbxAccountConfigured(context, fragment.enterpriseUserId)
        ) {
            // The current screen is popped before the login page is opened, and run returns
            // without showing the progress dialog.
            CommonUtils2.popBackStack(fragment.parentFragmentManager)
            CloudPBXAccountHelper.openLoginPage(
                fragment.parentFragmentManager,
                fragment.enterpriseUserId
            )
            return
        }
        fragment.setProgressDialogVisible(View.VISIBLE)

        // 取得目前的"通話勿干擾狀態、是否顯示電話號碼、是否拒絕匿名來電、是否開啟來電等待"
        // 若任何一項結果失敗則直接結束取得狀態流程
        var isDoNotDisturb = false
        var isPhoneNumberAppear = false
        var isAnonymousCallRejection = false
        var isCallWaiting = false

        val rawDoNotDisturbResult = fragment.getDoNotDisturb(context)
        CloudPbxAccountSettingFragment.handleResultDefault(fragment, rawDoNotDisturbResult) { isDoNotDisturb = it }
        // A non-Success result ends run here: later settings are not requested, no fragment field
        // is updated and the progress dialog is not hidden.
        if (rawDoNotDisturbResult !is Success<*>) return

        val rawPhoneNumberAppearResult = fragment.getCallingLineIDDeliveryBlocking(context)
        CloudPbxAccountSettingFragment.handleResultDefault(fragment, rawPhoneNumberAppearResult) {
            // API回傳狀態值是是否拒收
            isPhoneNumberAppear = !it
        }
        if (rawPhoneNumberAppearResult !is Success<*>) return

        val rawAnonymousCallRejectionResult = fragment.getAnonymousCallRejection(context)
        CloudPbxAccountSettingFragment.handleResultDefault(fragment, rawAnonymousCallRejectionResult) {
            isAnonymousCallRejection = it
        }
        if (rawAnonymousCallRejectionResult !is Success<*>) return

        val rawCallWaitingResult = fragment.getCallWaiting(context)
        CloudPbxAccountSettingFragment.handleResultDefault(fragment, rawCallWaitingResult) {
            isCallWaiting = it
        }
        if (rawCallWaitingResult !is Success<*>) return

        // 啟動CPBX轉接功能相關的流程
        fragment.vm.loadCallForwarding(fragment.enterpriseUserId)

        // 取得目前的留言狀態與取得未讀語音個數
        var hasVoiceMessage = false
        // Unlike the four settings above, failures here are ignored: a failed status leaves false,
        // and the count stays null when there is no message or its request fails.
        var newVoiceMessageCount: Int? = null

        //留言狀態，true：有訊息 false：無訊息
        when (val rawVoiceMessageResult = fragment.getVoiceMessage(context)) {
            is Success<*> -> {
                // The unchecked cast throws if data is not a Boolean.
                hasVoiceMessage = rawVoiceMessageResult.data as Boolean
                //取得留言數量
                if(hasVoiceMessage){
                    when (val rawNewVoiceMessageCountResult = fragment.getNewVoiceMessageCount(context)) {
                        is Success<*> -> {
                            newVoiceMessageCount = rawNewVoiceMessageCountResult.data as Int
                        }

                        else -> {}
                    }
                }
            }

            else -> {}
        }

        val isSentinelEnabled = EnterprisePreferences.getInstance(fragment.requireContext())
            .isSentinelEnable(fragment.enterpriseUserId)


        fragment.binding.localSentinelButton.visibility =
            if (isSentinelEnabled) View.VISIBLE else View.GONE;

        //取得側錄狀態
        when (val rawLocalSentinelResult =
            EnterprisePreferences.getInstance(fragment.requireContext())
                .isLocalSentinelEnable(fragment.enterpriseUserId)) {
            // Any stored value other than true falls to the else branch and sets localSentinel to
            // false.
            true -> {
                fragment.localSentinel = true
            }

            else -> {
                fragment.localSentinel = false
            }
        }

        // 設定目前設定狀態，並將讀取狀態的ProgressBar設為不可視
        fragment.notDisturb = isDoNotDisturb
        // Already inverted above, so the fragment receives whether the number appears.
        fragment.phoneNumberAppear = isPhoneNumberAppear
        fragment.anonymousCallRejection = isAnonymousCallRejection
        fragment.callWaiting = isCallWaiting
        fragment.voiceMessage = hasVoiceMessage;
        // The count passed here is null whenever hasVoiceMessage is false or the count request did
        // not succeed.
        fragment.setVoiceMessageUnreadCount(hasVoiceMessage, newVoiceMessageCount);


        fragment.setProgressDialogVisible(View.GONE)

        fragment.setBiometricChecked(
            CloudPBXAccountHelper.isCPBXBiaoAuth(
                fragment.requireContext(),
                fragment.enterpriseUserId
            )
        )

    }
}
