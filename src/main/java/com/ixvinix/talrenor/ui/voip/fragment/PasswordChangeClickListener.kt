/*
 * Handles taps on the password change screen: code 0 goes back, and any other code checks the
 * three entries before asking the view model to change the password. The checks run in order and
 * stop at the first failure, each showing a dialog. The old entry must equal the stored password,
 * the new entry must be at least eight characters, and the new and repeated entries must match.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchPasswordChangeFragmentViewModel
import app.dialog.DialogHelper
import app.util.CommonUtils2

class PasswordChangeClickListener(val fragment: FreeSwitchPasswordChangeFragment, val actionType: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            else -> {
                val accountSharedPreferences = EnterprisePreferences.getInstance(fragment.context)
                // The stored password is read per account key. A null value never equals the
                // non-null old entry, so it fails the first check.
                val oldPassword = accountSharedPreferences.getFreeSwitchPassword(fragment.accountKey.value)
                // Null field text is read as empty, so every comparison below works on non-null
                // strings.
                val oldInput = fragment.binding!!.oldEditText.text?.toString() ?: ""
                val newInput = fragment.binding!!.newEditText.text?.toString() ?: ""
                val reInput = fragment.binding!!.reEnterEditText.text?.toString() ?: ""
                if (oldInput != oldPassword) {
                    val message = view.context.getString(R.string.cpbx_password_failed)
                    val oldEditText = fragment.binding!!.oldEditText
                    fragment.activity?.let {
                        val dialog = AlertDialog.Builder(it)
                        dialog.setTitle(R.string.app_name)
                        // Confirming the dialog moves focus back to the field that failed.
                        dialog.setMessage(message).setPositiveButton(R.string.confirm) { _, _ -> oldEditText.requestFocus() }
                        dialog.create().show()
                    }
                } else if (newInput.length < 8) {
                    val message = view.context.getString(R.string.cpbx_password_role_failed)
                    val newEditText = fragment.binding!!.newEditText
                    fragment.activity?.let {
                        val dialog = AlertDialog.Builder(it)
                        dialog.setTitle(R.string.app_name)
                        dialog.setMessage(message).setPositiveButton(R.string.confirm) { _, _ -> newEditText.requestFocus() }
                        dialog.create().show()
                    }
                } else {
                    // Reached only with a new entry of eight or more characters. A repeat that
                    // differs, including an empty one, gets the mismatch dialog instead of a
                    // request.
                    if (!TextUtils.isEmpty(newInput) &&
                        !TextUtils.isEmpty(reInput) &&
                        newInput == reInput) {
                        (fragment.viewModelLazy.value as FreeSwitchPasswordChangeFragmentViewModel).updatePassword(fragment.accountKey.value, EnterprisePreferences.getInstance(fragment.requireContext()).getFreeSwitchEaId(fragment.accountKey.value)!!, EnterprisePreferences.getInstance(fragment.requireContext()).getFreeSwitchAccount(fragment.accountKey.value)!!, oldInput, newInput)
                    } else {
                        fragment.activity?.let {
                            DialogHelper.showWithPositiveButton(AlertDialog.Builder(it).apply {
                                setTitle(R.string.app_name)
                                setMessage(R.string.cpbx_new_password_failed)
                            }, R.string.confirm, null)
                        }
                    }
                }
            }
        }
    }
}
