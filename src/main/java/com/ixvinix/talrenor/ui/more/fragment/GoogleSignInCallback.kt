/*
 * Handles the result of the sign-in started from the account row. Success refreshes the account
 * label and backup info, failure posts the error as an alert, and every outcome posts the
 * hide-progress message.
 */
package com.ixvinix.talrenor.ui.more.fragment

import app.backup.CancellableCallback

internal class GoogleSignInCallback(private val fragment: BackupChatHistoryFragment) : CancellableCallback {
    override fun onCancel() {
        fragment.handler?.sendEmptyMessage(BackupChatHistoryFragment.UI_HANDLER_HIDE_PROGRESS)
    }

    override fun onFailed(errMsg: String) {
        val f = fragment
        f.handler?.sendEmptyMessage(BackupChatHistoryFragment.UI_HANDLER_HIDE_PROGRESS)
        f.showAlert(errMsg)
    }

    override fun onSuccess() {
        val f = fragment
        f.updateGoogleAccount()
        f.setBackUpFileInfo(false)
        f.handler?.sendEmptyMessage(BackupChatHistoryFragment.UI_HANDLER_HIDE_PROGRESS)
    }
}
