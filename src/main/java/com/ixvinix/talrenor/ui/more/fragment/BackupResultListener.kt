/*
 * A sign-in callback. On success it refreshes the fragment's account label and shows a modal
 * dialog with the no-Drive-permission text, which only its confirm button dismisses. Cancel and
 * failure do nothing.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.app.AlertDialog
import android.content.Context
import app.backup.CancellableCallback
import com.talrenor.R

internal class BackupResultListener(
    private val fragment: BackupChatHistoryFragment,
    private val context: Context
) : CancellableCallback {

    override fun onCancel() {
        // no-op
    }

    override fun onSuccess() {
        fragment.updateGoogleAccount()
        AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(R.string.google_account_no_google_drive_permission)
            .setCancelable(false)
            .setPositiveButton(R.string.confirm) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    override fun onFailed(errMsg: String) {
        // no-op
    }
}
