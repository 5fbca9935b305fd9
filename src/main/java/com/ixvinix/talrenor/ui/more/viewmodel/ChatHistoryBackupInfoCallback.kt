/*
 * Turns the outcome of a backup size lookup into a ChatHistoryState on the view model's shared
 * flow. A failure emits Fail; a success formats the time and size, logs them under the signed-in
 * account's encoded email, then emits Success.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import app.backup.ByteCountCallback
import app.backup.GoogleSignInHelper
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.util.DateUtils
import files.FileUtils
import java.util.Date
import app.text.encodeEmail

class ChatHistoryBackupInfoCallback(
    googleSignInHelper: GoogleSignInHelper,
    private val context: Context,
    private val viewModel: RestoreChatHistoryFragmentViewModel,
) : ByteCountCallback {
    override fun onFailed() {
        viewModel._chatHistoryState.tryEmit(RestoreChatHistoryFragmentViewModel.ChatHistoryState.Fail)
    }

    override fun onSuccess(timeStamp: Long, fileSize: Long) {
        val account: GoogleSignInAccount? = GoogleSignInHelper.getSignedInAccount(context)
        // Date(Long) reads timeStamp as epoch milliseconds, so a seconds value would show a time
        // near 1970.
        val timeStr = DateUtils.format(
            Date(timeStamp), "yyyy/MM/dd HH:mm"
        )

        val dataAmount = FileUtils.formatFileSize(fileSize)
        // The log step is skipped when no account or email is available, but Success is still
        // emitted below.
        account?.email?.let {
            AppLogger.logBackup(it.encodeEmail(), timeStr!!, dataAmount!!)
        }
        viewModel._chatHistoryState.tryEmit(
            RestoreChatHistoryFragmentViewModel.ChatHistoryState.Success(
                timeStr!!, dataAmount!!
            )
        )
    }

}
