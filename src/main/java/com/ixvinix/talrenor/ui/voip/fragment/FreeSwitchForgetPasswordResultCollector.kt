/*
 * Turns each FreeSwitch reset-password result into UI changes on the forgot-password screen.
 * Processing shows the progress overlay; Success and Fail hide it and show a dialog. Success also
 * records the request time and calls onResetSuccess.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import kotlinx.coroutines.flow.FlowCollector

class FreeSwitchForgetPasswordResultCollector(private val fragment: FreeSwitchForgetPasswordFragment) : FlowCollector<FreeSwitchApiResult> {
    override suspend fun emit(it: FreeSwitchApiResult) {
        if (it == FreeSwitchApiResult.Processing) {
            fragment.binding.progressLayout.visibility = View.VISIBLE
        } else if (it is FreeSwitchApiResult.Success) {
            fragment.binding.progressLayout.visibility = View.GONE
            fragment.showAlertDialog(fragment.activity?.getString(R.string.reset_pwd_success), true)
            // Stored as epoch milliseconds from System.currentTimeMillis.
            AppPreferences.getInstance(fragment.activity).setCpbxRequestResetPwdTime(System.currentTimeMillis())
            fragment.onResetSuccess()
        } else if (it is FreeSwitchApiResult.Fail) {
            fragment.binding.progressLayout.visibility = View.GONE
            fragment.showAlertDialog(it.message, false)
        } else {
            // Any result type outside the three handled ones throws.
            throw NoWhenBranchMatchedException()
        }
    }
}
