/*
 * Reacts to each password-update result on the FreeSwitch expired-password screen. Processing
 * shows the progress bar. Success hides the bar, stores the new password in EnterprisePreferences
 * and logs in again with it through the login view model. Fail hides the bar and shows an alert
 * with the returned message, or with a default text when the message is empty.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.view.View
import app.dialog.DialogHelper as AlertDialogHelper
import com.talrenor.R
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * 設定帳號密碼結果
 *
 */
class FreeSwitchPasswordUpdateResultCollector(private val fragment: FreeSwitchPasswordExpiredFragment): FlowCollector<FreeSwitchApiResult> {


    override suspend fun emit(value: FreeSwitchApiResult) {
        // This is assigned and read only in the Fail branch.
        var alertMessage: String?
        when (value) {
            // Processing is matched by equality as a single object, while Success and Fail are
            // matched with is-checks.
            FreeSwitchApiResult.Processing -> {
                fragment.binding.progressBar.visibility = View.VISIBLE
            }
            is FreeSwitchApiResult.Success -> {
                fragment.binding.progressBar.visibility = View.GONE
                // The new password is read again from the field rather than taken from the result,
                // so the field must still hold the value that was sent.
                val newPassword = fragment.binding.passwordEditText.text?.toString() ?: ""
                // save new password
                EnterprisePreferences
                    .getInstance(fragment.context)
                    .setFreeSwitchPassword(fragment.enterpriseUserId, newPassword)
                // login
                fragment.loginViewModel.login(fragment.enterpriseUserId, fragment.freeSwitchEaId, fragment.freeSwitchAccount, newPassword, fragment.isFreeSwitchPublic)
            }
            is FreeSwitchApiResult.Fail -> {
                fragment.binding.progressBar.visibility = View.GONE
                alertMessage = value.message
                // Inside run, return@run leaves only this block. A missing activity skips the
                // dialog without leaving emit.
                run {
                    // if alertMessage is empty, set default message
                    if (alertMessage.isEmpty()) {
                        // An empty message is replaced with the default text. If the fragment has
                        // no context, the message becomes null.
                        alertMessage = fragment.context?.getString(R.string.cpbx_password_failed)
                    }
                    val activity = fragment.activity ?: return@run
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(R.string.app_name)
                    builder.setMessage(alertMessage)
                    // The confirm button has no listener, so it only dismisses the alert.
                    AlertDialogHelper.setPositiveButton(
                        builder, R.string.confirm,null
                    )
                    builder.show()
                }
            }
        }
    }
}
