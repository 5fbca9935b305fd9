/*
 * Deletes one chat room from the list screen through ChatNotifyHelper.registerChatRoom, emitting
 * Deleting and then DeleteFinish with the call's boolean result; unlike the search variant, it
 * starts no refresh.
 */
package com.ixvinix.talrenor.ui.chatlist.vm

import android.content.Context
import app.chat.ChatRoom
import app.chat.notify.ChatNotifyHelper

suspend fun ChatRoomListFragmentViewModel.DeleteChatRoomSuspend(
    context: Context,
    chatRoom: ChatRoom
) {

    _deleteChatRoom.emit(ChatRoomListFragmentViewModel.DeleteChatRoom.Deleting)
    val success = ChatNotifyHelper.registerChatRoom(
        context,
        chatRoom
    )

    _deleteChatRoom.emit(ChatRoomListFragmentViewModel.DeleteChatRoom.DeleteFinish(success))
}
