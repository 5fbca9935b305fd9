/*
 * Reports the progress and outcome of a backup upload to BackupChatHistoryFragment, mostly by
 * posting UI_HANDLER_* messages to its handler. That handler is null once the view is destroyed,
 * so those posts then do nothing. The cancel flag is shared with the fragment's cancel button.
 * Every ending path except onAuthFailed first deletes the local backup files through bckupHelper.
 */
package com.ixvinix.talrenor.ui.more.fragment

import app.backup.AuthCallback
import com.talrenor.R
import kotlin.jvm.internal.Ref

internal class BackupCallback(
    private val fragment: BackupChatHistoryFragment,
    private val cancelFlag: Ref.BooleanRef
) : AuthCallback {

    /**
     * Returns the flag that the cancel button set up in backup() turns to true.
     */
    override fun isCancel(): Boolean = cancelFlag.element

    override fun onProgress(progress: Int) {
        // The percentage travels as the message's arg1, with arg2 set to 0.
        fragment.handler?.obtainMessage(BackupChatHistoryFragment.UI_HANDLER_PROGRESS, progress, 0)?.sendToTarget()
    }

    override fun onCancel() {
        fragment.bckupHelper.deleteBackupFiles()
        fragment.handler?.sendEmptyMessage(BackupChatHistoryFragment.UI_HANDLER_HIDE_PROGRESS)
        fragment.context?.getString(R.string.backup_cancel)?.let { fragment.showAlert(it) }
    }

    override fun onFailed(errMsg: String) {
        fragment.bckupHelper.deleteBackupFiles()
        fragment.handler?.sendEmptyMessage(BackupChatHistoryFragment.UI_HANDLER_HIDE_PROGRESS)
        fragment.showAlert(errMsg)
    }

    override fun onAuthFailed() {
        fragment.handler?.sendEmptyMessage(BackupChatHistoryFragment.UI_HANDLER_HIDE_PROGRESS)
        fragment.handler?.sendEmptyMessage(BackupChatHistoryFragment.UI_HANDLER_AUTH_FAILED)
    }

    override fun onSuccess() {
        fragment.bckupHelper.deleteBackupFiles()
        // Passing true makes setBackUpFileInfo also log the new backup's account, time and size.
        fragment.setBackUpFileInfo(true)
        fragment.context?.getString(R.string.backup_success)?.let {
            fragment.showAlert(it)
            fragment.handler?.sendEmptyMessage(BackupChatHistoryFragment.UI_HANDLER_HIDE_PROGRESS)
        }
    }
}
