/*
 * Runs the change-password flow for an expired cloud PBX password, as one coroutine body over the
 * fragment's state. It checks the two entered fields, and on the first failure it shows a dialog
 * and stops. Otherwise it shows a progress bar and calls the fragment's updatePassword with the
 * account, the old input password and the new one. The returned state picks what follows. On
 * success it may bind a public account, then refreshes the device token, clears stored auth and
 * shows a confirmation whose button receives the new password.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.ui.state.ReloadEnterpriseTrigger
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import app.chatroom.history.SessionExpired
import app.chatroom.history.ErrorResult
import app.chatroom.history.Loading
import app.chatroom.history.Success
import app.chatroom.history.PasswordError
import app.chatroom.history.PasswordExpired
import app.dialog.DialogHelper
import kotlinx.coroutines.CoroutineScope
import app.ui.callbacks.DialogClickListener

class CloudPbxPasswordUpdateCoroutine(private val fragment: CloudPbxPasswordExpiredFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Returns silently if the fragment has no context, because every dialog below needs one.
        val context = fragment.context ?: return
        val password = fragment.binding.passwordEditText.text?.toString() ?: ""
        val rePassword = fragment.binding.rePasswordEditText.text?.toString() ?: ""

        // Length is checked first, so a 5-character password gets the rule dialog even when the
        // retype differs.
        if (password.length < 8) {
            AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.cpbx_password_role_failed)
                .setPositiveButton(R.string.confirm, CloudPbxPasswordExpiredDialogListener(fragment, 3))
                .create().show()
            return
        }
        // Once the length check has passed, password is never empty here, so this fails only when
        // the retype is empty or different.
        if (TextUtils.isEmpty(password) ||
            TextUtils.isEmpty(rePassword) ||
            password != rePassword) {

            AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.cpbx_new_password_failed)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, CloudPbxPasswordExpiredDialogListener(fragment, 4))
                .create().show()
            return
        }

        // The spinner is shown before the suspending call, and every branch of the when below
        // hides it again, including the early return after a failed bind.
        fragment.binding.progressBar.visibility = View.VISIBLE
        val result = fragment.updatePassword(context, fragment.account, fragment.inputPassword, password)

        when (result) {

            // SessionExpired shows the password_error dialog. Loading below only hides the
            // spinner and shows no dialog.
            SessionExpired, PasswordError -> {
                DialogHelper.showPositiveDialog(
                    AlertDialog.Builder(context).setTitle(R.string.app_name).setCancelable(false).setMessage(R.string.password_error), R.string.confirm, null)
                fragment.binding.progressBar.visibility = View.GONE
            }
            is ErrorResult -> {
                // Unlike the fixed password_error text, this dialog shows the message carried by
                // the ErrorResult and can be cancelled.
                DialogHelper.showPositiveDialog(
                    AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(result.message), R.string.confirm, null)
                fragment.binding.progressBar.visibility = View.GONE
            }
            Loading -> {
                fragment.binding.progressBar.visibility = View.GONE
            }
            is Success<*> -> {
                // A failed public-account bind clears the stored account info and returns before
                // the token update, the auth clearing and the success dialog.
                if (fragment.isBindingCPBXPublicAcc) {
                    val ok = fragment.bindPublicAccount(fragment.account)
                    if (!ok) {
                        // Binding the public account failed: drop the stored account info
                        CloudPBXAccountHelper.clearAccountInfo(
                            fragment.requireContext(), fragment.enterpriseUserId
                        )
                        fragment.binding.progressBar.visibility = View.GONE
                        return
                    } else {
                        // A successful bind starts an enterprise reload on
                        // MPlusApplication.appScope.
                        ReloadEnterpriseTrigger.trigger(MPlusApplication.appScope)
                    }
                }

                // Reached for every successful update, either after a successful bind or when no
                // bind is needed.
                fragment.updateDeviceToken(fragment.enterpriseUserId)

                CloudPBXAccountHelper.clearCPBXBiaoAuth(
                    fragment.requireContext(), fragment.enterpriseUserId
                )

                // The confirm button's listener is built with mode 9, the fragment and the new
                // password.
                AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setCancelable(false)
                    .setMessage(R.string.update_success)
                    .setPositiveButton(R.string.confirm, DialogClickListener(9, fragment, password))
                    .create().show()

                fragment.binding.progressBar.visibility = View.GONE
            }
            PasswordExpired -> fragment.binding.progressBar.visibility = View.GONE
        }
    }
}
