/*
 * Validates the password-change form and, if it passes, calls the fragment's updatePassword and
 * shows a dialog for the outcome. The checks run in a fixed order, and each failure shows a dialog
 * and returns. The old password must equal the one stored in EnterprisePreferences for the
 * enterprise user. The new one must have at least 8 characters, and both new entries must match.
 * The progress bar is made visible just before the update call and hidden after the result is
 * handled.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.view.View
import app.chatroom.history.ErrorResult
import app.chatroom.history.SessionExpired
import app.chatroom.history.Loading
import app.chatroom.history.Success
import app.chatroom.history.PasswordError
import app.chatroom.history.PasswordExpired
import app.dialog.DialogHelper
import app.ui.callbacks.DialogClickListener
import com.talrenor.R
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper

class PasswordUpdateCoroutine(
    private val fragment: CloudPbxPasswordFragment,
    private val view: View
)  {

    suspend fun execute() {
        // Null field text is read as an empty string for all three fields.
        val oriPassword = fragment.binding.oldEditText.text?.toString() ?: ""
        val newPassword = fragment.binding.newEditText.text?.toString() ?: ""
        val reEnterPassword = fragment.binding.reEnterEditText.text?.toString() ?: ""
        val cpbxPassword = EnterprisePreferences.getInstance(fragment.context).getCpbxPassword(
            fragment.enterpriseUserId
        )
        // Action 2 on the OK button sends focus back to the old-password field for another try.
        if (oriPassword != cpbxPassword) {
            AlertDialog.Builder(fragment.context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.cpbx_password_failed)
                .setPositiveButton(
                    R.string.confirm,
                    PasswordDialogClickListener(fragment, 2)
                )
                .create()
                .show()
            return
        }
        // For example, a 7-character new password stops here, and action 3 focuses the
        // new-password field.
        if (newPassword.length < 8) {
            AlertDialog.Builder(fragment.context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.cpbx_password_role_failed)
                .setPositiveButton(R.string.confirm, PasswordDialogClickListener(fragment, 3))
                .create()
                .show()
            return
        }
        // Only a new password of 8 or more characters gets here, so this dialog appears when the
        // re-entry is empty or differs. Its button has no click handler.
        if ((newPassword.isEmpty() || reEnterPassword.isEmpty()) || newPassword != reEnterPassword) {
            DialogHelper.showWithPositiveButton(
                AlertDialog.Builder(fragment.context)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.cpbx_new_password_failed),
                R.string.confirm,
                null
            )
            return
        }
        // Shown only after all checks pass, so a failed check never leaves the bar visible.
        fragment.binding.progressBar.setVisibility(View.VISIBLE)
        when (
            val result = fragment.updatePassword(
                view.context,
                oriPassword,
                newPassword
            )
        ) {
            is Success<*> -> {
                // Stored authorization for the enterprise user is cleared before the success
                // dialog appears.
                CloudPBXAccountHelper.clearCPBXBiaoAuth(fragment.requireContext(), fragment.enterpriseUserId)
                AlertDialog.Builder(fragment.context)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.cpbx_password_update_successfully)
                    .setPositiveButton(R.string.confirm, DialogClickListener(10, fragment, newPassword))
                    .create()
                    .show()
            }

            Loading -> {
            }

            is SessionExpired, PasswordError -> {
                // A session expiry and a wrong password both show the same failure message.
                DialogHelper.showWithPositiveButton(
                    AlertDialog.Builder(fragment.context)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.cpbx_password_failed),
                    R.string.confirm,
                    null
                )
            }

            is ErrorResult -> {
                // Shows the result's own message text rather than a fixed string resource.
                DialogHelper.showWithPositiveButton(
                    AlertDialog.Builder(fragment.context)
                        .setTitle(R.string.app_name)
                        .setMessage(result.message),
                    R.string.confirm,
                    null
                )
            }

            PasswordExpired -> {
            }
        }
        // Runs after whichever branch matched, so the bar is hidden for every result type.
        fragment.binding.progressBar.setVisibility(View.GONE)
    }
}
