/*
 * Reacts to each FreeSwitch result emitted to it by driving FreeSwitchLoginFragment's progress
 * bar, dialogs and login. Processing shows the progress bar, and Fail hides it and shows the
 * failure message. Success either logs in directly or, when it carries a message, first asks the
 * user to confirm through a non-cancelable dialog whose confirm button hands the account input and
 * password to DialogClickHandler. Every branch dereferences binding with !!, so emit throws if the
 * fragment's view binding is null.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.text.TextUtils
import com.talrenor.R
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import app.chatroom.callback.DialogClickHandler
import kotlinx.coroutines.flow.FlowCollector
import android.view.View

/**
 * 收集FreeSwitch登入結果
 */
class FreeSwitchCheckPublicResultCollector(
    private val fragment: FreeSwitchLoginFragment) : FlowCollector<FreeSwitchApiResult> {

    override suspend fun emit(str: FreeSwitchApiResult) {
        when (str) {
            is FreeSwitchApiResult.Success->{
                val baseUrl = fragment.getAccountInput()
                val pwd = fragment.binding!!.passwordEditText.text.toString()
                val deleteMsg = str.message
                // TextUtils.isEmpty is true for both a null and an empty message, and either case
                // leads straight to login.
                if(!TextUtils.isEmpty(deleteMsg)){
                    val alertDialog =
                        fragment.activity?.let {
                            AlertDialog.Builder(
                                it
                            )
                        }
                    // With no activity no dialog is built, so the progress bar keeps its current
                    // state.
                    if (alertDialog != null) {
                        alertDialog.setCancelable(false)
                        alertDialog.setTitle(R.string.app_name)
                        alertDialog.setMessage(deleteMsg)
                        alertDialog.setPositiveButton(R.string.confirm, DialogClickHandler(
                            baseUrl,
                            fragment,
                            pwd
                        ))
                        // Cancelling closes the dialog and hides the progress bar.
                        alertDialog.setNegativeButton(R.string.cancel) { _, _ ->
                            fragment.binding?.progressBar?.visibility = View.GONE
                        }
                        alertDialog.create().show()
                    }
                }else{
                    // A null account input skips login entirely.
                    baseUrl?.let {
                        fragment.viewModel.login(
                            fragment.enterpriseUserId,
                            fragment.getEnterpriseToken(), it, pwd,
                            fragment.isAccountEditable()
                        )
                    }
                }
            }
            is FreeSwitchApiResult.Fail->{
                fragment.binding!!.progressBar.visibility = View.GONE
                fragment.showAlertDialog(str.message)

            }
            FreeSwitchApiResult.Processing-> {
                fragment.binding!!.progressBar.visibility = View.VISIBLE
            }
        }
    }
}
