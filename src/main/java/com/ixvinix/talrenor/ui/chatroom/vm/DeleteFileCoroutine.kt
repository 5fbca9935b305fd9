/*
 * Deletes one file message on the server, then removes it locally and notifies other clients,
 * reporting Loading, Finish or Error through deleteFileState.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import app.chat.image.MessageManager
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentFileData

class DeleteFileCoroutine(
    private val model: DocumentFileFragmentViewModel,
    private val fileChild: DocumentFileData.Child
) {
    suspend fun run() {
        // Without a live application context nothing is emitted, so observers keep their previous
        // state.
        val context = model.appContextRef.get() ?: return
        model.deleteFileState.emit(DocumentFileFragmentViewModel.DeleteFileState.Loading)
        // A one-to-one chat is keyed by userId, otherwise by groupId; roomId is null when
        // fileMessageDetail is null.
        val roomId = model.fileMessageDetail?.run {
            if (hasUserId()) userId else groupId
        }
        var result = ApiProcessor.deleteHistoryMessage(
            context, listOf(fileChild.msg), roomId
        )
        if (result.isSuccess()) {
            model.messageManager.deleteMessage(
                context,
                model.fileMessageDetail,
                fileChild.msg
            )
            MessageManager.getInstance().sendDeleteMessage(
                context,
                roomId,
                fileChild.msg.txId
            )
            // Records the deleted child under its txId in the view model's map before Finish is
            // emitted.
            model.deletingFileMsgMap[fileChild.msg.txId] = fileChild
            model.deleteFileState.emit(DocumentFileFragmentViewModel.DeleteFileState.Finish)
        } else {
            model.deleteFileState.emit(
                DocumentFileFragmentViewModel.DeleteFileState.Error(result.text)
            )
        }
    }
}
