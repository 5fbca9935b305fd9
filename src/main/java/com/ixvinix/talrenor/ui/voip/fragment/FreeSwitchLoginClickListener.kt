/*
 * Dispatches the clicks of the FreeSwitch login screen, with the mode choosing the action. Mode 0
 * opens the forgot-password screen for the same enterprise user. Mode 1 checks in this order that
 * waitUntilAppVisible passes, that an account is entered and that a password is entered, and only
 * then calls the view model. Mode 2 skips login and goes back, and any other mode shows a terms
 * page.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import com.talrenor.R

import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper
import app.dialog.DialogHelper
import app.util.AppUtils
import app.util.CommonUtils2

class FreeSwitchLoginClickListener(
    private val fragment: FreeSwitchLoginFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        var url: String
        when (this.mode) {
            0 -> {
                // The forgot-password screen gets the enterprise user id under
                // BUNDLE_KEY_ENTERPRISE_USER_ID.
                val bundle = Bundle().apply {
                    putString("BUNDLE_KEY_ENTERPRISE_USER_ID", fragment.enterpriseUserId)
                }
                CommonUtils2.replaceFragmentByClass(this.fragment.parentFragmentManager, FreeSwitchForgetPasswordFragment::class.java, R.id.fragmentArea, bundle)
            }
            1 -> {
                val viewModel = this.fragment.viewModel
                // When this returns false the no-network alert is shown and no input is read; the
                // alert is skipped if the fragment has no activity.
                if (!AppUtils.waitUntilAppVisible(view.getContext())) {
                    val string = view.getContext().getString(R.string.noNetwork)
                    val it = this.fragment.getActivity()
                    if (it != null) {
                        val alertbuilder = AlertDialog.Builder(it)
                        DialogHelper.setTitleAndMessage(alertbuilder, R.string.MessagePlusMessage, string, false)
                        DialogHelper.showWithPositiveButton(alertbuilder, R.string.confirm, null)
                    }
                } else {
                    val accountInput = this.fragment.getAccountInput()
                    val text = this.fragment.binding!!.passwordEditText.text.toString()
                    // The account is checked before the password, so when both are empty only the
                    // account alert appears.
                    if (TextUtils.isEmpty(accountInput)) {
                        val fragmentActivity = this.fragment.getActivity()
                        if (fragmentActivity != null) {
                            val alertbuilder = AlertDialog.Builder(fragmentActivity)
                            alertbuilder.setTitle(R.string.app_name)
                            alertbuilder.setMessage(R.string.hint_enter_cpbx_account)
                            alertbuilder.setPositiveButton(R.string.confirm, FreeSwitchLoginDialogClickListener(fragment, 2))
                            alertbuilder.create().show()
                        }
                    } else if (!TextUtils.isEmpty(text)) {
                        // The keyboard is hidden before the request starts.
                        CommonUtils2.hideKeyboardForView(this.fragment.getContext(), this.fragment.binding!!.passwordEditText)
                        // TextUtils.isEmpty already treats null as empty, so this check only
                        // narrows the type.
                        if (accountInput != null) {
                            // An editable account is first checked with checkPublicAccount, which
                            // is not given the password. A fixed account logs in directly with the
                            // password.
                            if (this.fragment.isAccountEditable()) {
                                viewModel.checkPublicAccount(this.fragment.enterpriseUserId, this.fragment.getEnterpriseToken(), accountInput)
                            } else {
                                viewModel.login(this.fragment.enterpriseUserId, this.fragment.getEnterpriseToken(), accountInput, text)
                            }
                        }
                    } else {
                        val fragmentActivity = this.fragment.getActivity()
                        if (fragmentActivity != null) {
                            val alertbuilder = AlertDialog.Builder(fragmentActivity)
                            alertbuilder.setTitle(R.string.app_name)
                            alertbuilder.setMessage(R.string.pleaseInputCorrectPwd)
                            alertbuilder.setPositiveButton(R.string.confirm, FreeSwitchLoginDialogClickListener(fragment, 3))
                            alertbuilder.create().show()
                        }
                    }
                }
            }
            2 -> {
                // Login is skipped through the helper before the screen is popped.
                FreeSwitchAccountHelper.skipLogin()
                CommonUtils2.popBackStack(this.fragment.parentFragmentManager)
            }
            else -> {
                val memoBase = ServerUrls.getBaseUrl()
                // The built URL goes to PBXQAFragment under BUNDLE_KEY_URL.
                url = ServerUrls.buildUrl(ServerUrls.memberUrls, "MemoPage/TOS?term=tpbx&language=")
                CommonUtils2.showFragment(this.fragment.parentFragmentManager, PBXQAFragment(), R.id.fragmentArea, bundleOf("BUNDLE_KEY_URL" to url))
            }
        }
    }
}
