/*
 * Turns FreeSwitch API results into updates on the account setting fragment. It shows a progress
 * dialog while processing and loads the extension config on success. Failures are handled by code,
 * and code 603 clears the stored password and replaces the page with the login page.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper
import kotlinx.coroutines.flow.FlowCollector
import app.util.CommonUtils2

class FreeSwitchResultCollector(
    val fragment: FreeSwitchAccountSettingFragment
) : FlowCollector<FreeSwitchApiResult> {

    override suspend fun emit(apiResult: FreeSwitchApiResult) {
        apiResult.toString()
        // The dialog shows only for Processing and is hidden for Fail and Success.
        fragment.setProgressDialogVisible(apiResult is FreeSwitchApiResult.Processing)

        when (apiResult) {
            is FreeSwitchApiResult.Fail -> when (apiResult.code) {
                "603" -> {
                    // fragment.enterpriseUserId is read before the pop so the same account is targeted.
                    EnterprisePreferences.getInstance(fragment.activity).clearFreeSwitchPassword(fragment.enterpriseUserId) //釋放密碼
                    // The manager is read once, so the pop and the login page use the same one.
                    val fm = fragment.parentFragmentManager
                    CommonUtils2.popBackStack(fm)
                    FreeSwitchAccountHelper.openLoginPage(fm, fragment.enterpriseUserId)
                }

                "604" -> fragment.showPasswordExpiredAlertDialog(apiResult.message)

                else -> fragment.showErrorDialog(apiResult.message)
            }

            // Nothing more is needed here, since the dialog was already shown above.
            FreeSwitchApiResult.Processing -> {}

            is FreeSwitchApiResult.Success -> { //無錯誤初始化Spinner
                fragment.initExtensionConfig(apiResult.extConfig)
            }
        }
    }
}
