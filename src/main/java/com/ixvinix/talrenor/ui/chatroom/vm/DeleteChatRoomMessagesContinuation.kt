/*
 * Deletes a selection of chat messages after splitting them by whether they carry a timestamp.
 * Messages without one go straight to messageManager.deleteMessages. In the favorite room,
 * timestamped messages go the same way; elsewhere they need a login and go through
 * deleteMessageAndSync. Each batch can post its own Success or Error after the single Loading.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import app.chat.ChatRoom
import app.chat.Message2
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.DynamicData

internal class DeleteChatRoomMessagesContinuation(
    private val messages: List<Message2>,
    private val chatRoom: ChatRoom,
    private val viewModel: ChatRoomFragmentViewModel,
    private val context: Context
) {
    suspend fun run() {
        // An empty list returns before Loading is posted, so observers receive nothing at all.
        if (messages.isEmpty()) return

        viewModel.deleteMessage.postValue(ChatRoomFragmentViewModel.DeleteMessageResult.Loading)

        // Every message lands in exactly one batch; for example, 3 selected messages with 1 blank
        // timestamp give batches of 1 and 2.
        val msgsWithTime = messages.filter { !AppUtils.isBlank(it.timeField.timestamp) }
        val msgsWithoutTime = messages.filter { AppUtils.isBlank(it.timeField.timestamp) }
        if (msgsWithoutTime.isNotEmpty()) {
            val txIds = msgsWithoutTime.map { it.txId }
            val affect = viewModel.messageManager.deleteMessages(context, chatRoom, txIds)
            // Success is posted only when at least one row was affected; a zero count posts no
            // result for this batch.
            if (affect > 0) {
                viewModel.deleteMessage.postValue(ChatRoomFragmentViewModel.DeleteMessageResult.Success(txIds))
            }
        }
        if (msgsWithTime.isNotEmpty()) {
            val txIds = msgsWithTime.map { it.txId }

            // The favorite room skips the login check and the sync call, and its return ends the
            // method.
            if (chatRoom.isFavoriteRoom) {
                val affect = viewModel.messageManager.deleteMessages(context, chatRoom, txIds)
                if (affect > 0) {
                    viewModel.deleteMessage.postValue(ChatRoomFragmentViewModel.DeleteMessageResult.Success(txIds))
                }
                return
            }

            if (!DynamicData.isLoginDs) {
                val errorMsg = context.getString(R.string.delete_message_fail)
                // This Error carries false, unlike the true passed when the sync call itself
                // fails.
                viewModel.deleteMessage.postValue(ChatRoomFragmentViewModel.DeleteMessageResult.Error(errorMsg, false))
                return
            }

            val apiResult = viewModel.deleteMessageAndSync(context, chatRoom, msgsWithTime)
            if (apiResult.isSuccess()) {
                viewModel.deleteMessage.postValue(ChatRoomFragmentViewModel.DeleteMessageResult.Success(txIds))
            } else {
                viewModel.deleteMessage.postValue(ChatRoomFragmentViewModel.DeleteMessageResult.Error(apiResult.text, true))
            }
        }
    }

}
