/*
 * Receives the remote-backup check started by readChatData and hides the progress through the
 * fragment's handler. It then runs BackupRunnable with the result, fragment and local file on the
 * UI thread, if the fragment still has an activity.
 */
package com.ixvinix.talrenor.ui.more.fragment

import app.backup.BooleanResultCallback
import app.callbacks.BackupRunnable
import java.io.File

internal class CheckBackupFileCallback(
    private val fragment: BackupChatHistoryFragment,
    private val backupFile: File
) : BooleanResultCallback {

    override fun onResult(result: Boolean) {
        fragment.handler?.sendEmptyMessage(BackupChatHistoryFragment.UI_HANDLER_HIDE_PROGRESS)
        fragment.activity?.runOnUiThread(BackupRunnable(result, fragment, backupFile))
    }
}
