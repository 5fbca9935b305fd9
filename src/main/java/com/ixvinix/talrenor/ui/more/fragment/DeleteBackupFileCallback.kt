/*
 * Handles the outcome of deleting remote backups. On success it removes the cached APP_BACKUP_SIZE
 * and APP_BACKUP_TIME values, so updateBackupInfo shows the bare labels, asks setBackUpFileInfo to
 * reload remote info, then posts the success alert and hides the progress. On failure it posts the
 * failure alert and hides the progress.
 */
package com.ixvinix.talrenor.ui.more.fragment

import app.backup.SimpleCallback
import com.talrenor.R
import com.ixvinix.talrenor.preference.MenuPreferences

internal class DeleteBackupFileCallback(private val fragment: BackupChatHistoryFragment) : SimpleCallback {
    override fun onSuccess() {
        val sizePreferences = MenuPreferences.getInstance(fragment.context).preferences
        if (sizePreferences.contains("APP_BACKUP_SIZE")) {
            val editor = sizePreferences.edit()
            editor.remove("APP_BACKUP_SIZE")
            // commit finishes the write before returning, so it is done before setBackUpFileInfo
            // runs below.
            editor.commit()
        }
        val timePreferences = MenuPreferences.getInstance(fragment.context).preferences
        if (timePreferences.contains("APP_BACKUP_TIME")) {
            val editor = timePreferences.edit()
            editor.remove("APP_BACKUP_TIME")
            editor.commit()
        }
        fragment.setBackUpFileInfo(false)
        val context = fragment.context
        if (context != null) {
            context.getString(R.string.delete_backup_success)?.let { message ->
                fragment.showAlert(message)
                fragment.handler?.sendEmptyMessage(BackupChatHistoryFragment.UI_HANDLER_HIDE_PROGRESS)
            }
        }
    }

    override fun onFailed() {
        fragment.showAlert(fragment.activity?.getString(R.string.google_backup_deleted_failed))
        fragment.handler?.sendEmptyMessage(BackupChatHistoryFragment.UI_HANDLER_HIDE_PROGRESS)
    }
}
