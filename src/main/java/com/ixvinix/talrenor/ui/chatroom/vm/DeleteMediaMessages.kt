/*
 * Deletes selected media messages of a chat room on the server and, if that succeeds, locally, and
 * reports progress on _deleteResult. Each txId is looked up as a stored message and its image task
 * is cancelled. Found messages go to the history-delete API, addressed to the group id for a group
 * room or the other user's id otherwise. On success the local rows are removed and a delete notice
 * is sent. Every run past the empty check emits Deleting first and DeleteFinish last.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import app.account.MessageManager
import android.content.Context
import android.text.TextUtils
import app.chat.Message2
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.global.component.LogUtil as L
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaMsgVo
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel.DeleteMsgState

internal suspend fun DocumentMediaFragmentViewModel.deleteMediaMessages(
    targetId: String,
    msgs: List<MediaMsgVo>,
    context: Context
) {
    L.d { "deleteMediaMessages, msgs.size=${msgs.size}" }
    // An empty list returns before anything is emitted, so not even DeleteFinish is sent.
    if (msgs.isNullOrEmpty()) return
    _deleteResult.emit(DeleteMsgState.Deleting)
    try {
        //#region collect messages to delete
        val tids = arrayListOf<String>()
        val msgsToDelete = mutableListOf<Message2>()
        for (msg in msgs) {
            MessageManager.getInstance().findMessageByTxIdAny(context, msg.txId)?.let {
                msgsToDelete.add(it)
            }
            // Every txId is kept, even one with no stored message, so local deletion and the
            // notice may cover more ids than the API call does.
            tids.add(msg.txId)
            app.chat.image.MessageManager.getInstance().cancelTask(msg.txId)
        }
        //#endregion
        //#region get chat room
        val mm = chatRoomManager
        // If no room matches targetId, nothing is deleted and no DeleteFail is sent; only
        // DeleteFinish follows.
        mm.getRoomById(context, targetId)?.let { chatRoom ->
            //#endregion
            //#region call delete messages api
            val theTargetId = if (chatRoom.isGroup()) chatRoom.groupId else chatRoom.targetUserId
            val result = ApiProcessor.deleteHistoryMessage(context, msgsToDelete, theTargetId)
            L.d { "deleteMediaMessages, result=$result" }
            if (result.isSuccess()) {
                //#region delete messages from local db
                messageManager.deleteMessages(context, chatRoom, tids)
                //#endregion
                val tidStr = TextUtils.join(",", tids)
                // The notice carries the ids joined by commas, e.g. tids a and b give "a,b".
                app.chat.image.MessageManager.getInstance()
                    .sendDeleteMessage(context, theTargetId, tidStr)
            } else {
                _deleteResult.emit(
                    DeleteMsgState.DeleteFail(
                        result.text
                    )
                )
            }
            //#endregion
        }
    } catch (e: Exception) {
        // Exceptions are logged and reported as DeleteFail.
        L.e("deleteMediaMessages, error=${e.message}")
        // A null exception message is reported as an empty string.
        _deleteResult.emit(DeleteMsgState.DeleteFail(e.message ?: ""))
    } finally {
        _deleteResult.emit(DeleteMsgState.DeleteFinish)
    }
}
