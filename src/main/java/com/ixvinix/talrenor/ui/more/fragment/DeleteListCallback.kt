/*
 * Receives the list of remote backup files found by doDeleteBackupFile and hides the progress. On
 * the UI thread, a null or empty list gives a not-found notice; otherwise a confirmation dialog
 * appears, and its OK button hands the same list to deleteBackupFile.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.app.Activity
import android.app.AlertDialog
import app.backup.ListResultCallback
import com.google.api.services.drive.model.File
import com.talrenor.R

internal class DeleteListCallback(private val fragment: BackupChatHistoryFragment) : ListResultCallback {
    override fun onResult(data: List<File>?) {
        fragment.handler?.sendEmptyMessage(BackupChatHistoryFragment.UI_HANDLER_HIDE_PROGRESS)
        val activity: Activity? = fragment.activity
        activity?.runOnUiThread {
            // Stops quietly when the fragment has been detached by the time the runnable runs.
            val context = fragment.context ?: return@runOnUiThread
            if (data.isNullOrEmpty()) {
                AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.google_backup_file_not_found)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, null)
                    .create()
                    .show()
            } else {
                AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.restore_list)
                    .setNeutralButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok) { _, _ -> fragment.deleteBackupFile(data) }
                    .create()
                    .show()
            }
        }
    }
}
