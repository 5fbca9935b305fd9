/*
 * When a download finishes, marks the message's download status as "Y" for the chat room, then
 * emits Success with that message on downloadState.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import app.chat.Message2

class DownloadSuccessCoroutine(
    private val viewModel: DocumentFileFragmentViewModel,
    private val context: Context,
    private val fileMsg: Message2
) {
    suspend fun run() {
        viewModel.messageManager.updateDownloadStatus(
            context,
            viewModel.chatRoomId,
            fileMsg.txId,
            "Y"
        )

        viewModel.downloadState.emit(DocumentFileFragmentViewModel.DownloadFileState.Success(fileMsg))
    }
}
