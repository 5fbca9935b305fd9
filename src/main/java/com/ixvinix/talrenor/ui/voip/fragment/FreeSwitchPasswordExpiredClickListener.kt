/*
 * Handles cancel and done on the FreeSwitch expired-password screen. Cancel pops the back stack up
 * to and including the FreeSwitchLoginFragment entry. Done checks the new password and its repeat.
 * If either check fails, it shows an alert whose confirm button returns focus to the password
 * field. If both pass, it asks the view model to update the password, and
 * FreeSwitchPasswordUpdateObserver delivers the view model's update results to their collector.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.preference.EnterprisePreferences

class FreeSwitchPasswordExpiredClickListener(
    private val fragment: FreeSwitchPasswordExpiredFragment,
    private val action: Int  // 0=cancel, otherwise=done
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> { // cancel
                val fm = fragment.parentFragmentManager
                // The pop is inclusive and matched by class name, so the login screen is removed
                // as well.
                CommonUtils2.popBackStackInclusiveByName(fm, FreeSwitchLoginFragment::class.java.name)
            }
            else -> { // done
                val enterpriseUserId = fragment.enterpriseUserId
                // Without a context, nothing is validated or sent.
                val context = fragment.context ?: return
                val pwd = fragment._binding!!.passwordEditText.text?.toString() ?: ""
                val rePwd = fragment._binding!!.rePasswordEditText.text?.toString() ?: ""
                // Length is checked first. For example, a 5-character password gets the
                // rule-failure message even when the repeat differs.
                if (pwd.length < 8) {
                    val alertMessage = context.getString(R.string.cpbx_password_role_failed)
                    val activity = fragment.activity ?: return
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(R.string.app_name)
                    builder.setMessage(alertMessage)
                    builder.setPositiveButton(R.string.confirm, FreeSwitchPasswordExpiredDialogListener(fragment, 0))
                    builder.create().show()
                    return
                }
                // This point is reached only with 8 or more characters. A missing or different
                // repeat gets the new-password failure message.
                if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(rePwd) || pwd != rePwd) {
                    val alertMessage = context.getString(R.string.cpbx_new_password_failed)
                    val activity = fragment.activity ?: return
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(R.string.app_name)
                    builder.setMessage(alertMessage)
                    builder.setPositiveButton(R.string.confirm, FreeSwitchPasswordExpiredDialogListener(fragment, 0))
                    builder.create().show()
                    return
                }
                // Call API
                val eaId = EnterprisePreferences.getInstance(fragment.requireContext()).getFreeSwitchEaId(enterpriseUserId)!!
                val account = fragment.freeSwitchAccount
                val oldPassword = fragment.inputPassword
                // The old password comes from the fragment's inputPassword, and the new one is the
                // validated pwd. eaId was read from preferences and asserted non-null.
                fragment.viewModel.updatePassword(enterpriseUserId, eaId, account, oldPassword, pwd)
            }
        }
    }
}
