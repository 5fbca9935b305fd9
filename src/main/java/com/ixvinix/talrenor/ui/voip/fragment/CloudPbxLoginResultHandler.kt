/*
 * Handles the result of a Cloud PBX account check before login. A success whose payload is empty
 * or not a string goes straight to the fragment's doLogin. A non-empty message instead asks the
 * user to confirm in a dialog whose positive button carries the same credentials. An error hides
 * the progress bar and shows the error message, and other result types are ignored.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.text.TextUtils
import android.view.View
import com.talrenor.R
import app.chatroom.history.AccountSettingResult
import app.chatroom.history.ErrorResult
import app.chatroom.history.Success

class CloudPbxLoginResultHandler(
    private val fragment: CloudPbxLoginFragment,
    private val account: String,
    private val password: String,
    private val autoLogin: Boolean
) {
    suspend fun handle(loginResult: AccountSettingResult<*>) {
        when (loginResult) {
            is Success<*> -> {
                // A non-String payload becomes null here, and TextUtils.isEmpty treats null like
                // an empty message, so login goes ahead directly.
                val message = loginResult.data as? String
                if (TextUtils.isEmpty(message)) {
                    val enterpriseId = fragment.enterpriseUserId

                    fragment.doLogin(enterpriseId, account, password, autoLogin)
                } else {
                    val builder = AlertDialog.Builder(fragment.requireActivity())
                    builder.setCancelable(false)
                    builder.setTitle(R.string.app_name)
                    builder.setMessage(message)
                    builder.setPositiveButton(
                        R.string.confirm,
                        CloudPbxLoginDialogListener(fragment, account, password, autoLogin)
                    )
                    builder.setNegativeButton(R.string.cancel, null)
                    val dialog: Dialog = builder.create()
                    dialog.show()
                    dialog.show()
                    // The progress bar is hidden only on the dialog path; the direct login path
                    // leaves it as it is.
                    fragment.binding.progressBar.visibility = View.GONE
                }
            }
            is ErrorResult -> {
                fragment.binding.progressBar.visibility = View.GONE
                fragment.showErrorDialog(loginResult.message)
            }
            else -> {}
        }
    }
}
