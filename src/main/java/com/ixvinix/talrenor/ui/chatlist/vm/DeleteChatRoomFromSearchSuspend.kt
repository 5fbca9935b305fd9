/*
 * Removes a chat room from search results by passing it to ChatNotifyHelper.registerChatRoom,
 * emitting Loading, then Success with the room or Fail.
 */
package com.ixvinix.talrenor.ui.chatlist.vm

import app.chat.ChatRoom
import app.chat.notify.ChatNotifyHelper

suspend fun ChatRoomSearchResultViewModel.DeleteChatRoomFromSearchSuspend(chatRoom: ChatRoom) {

    _deleteChatRoom.emit(ChatRoomSearchResultViewModel.DeleteChatRoomResult.Loading)
    val success = ChatNotifyHelper.registerChatRoom(
        appContext,
        chatRoom
    )

    if (success) {
        // Refresh is started before Success is emitted; on failure the results are left untouched.
        refresh()
        _deleteChatRoom.emit(
            ChatRoomSearchResultViewModel.DeleteChatRoomResult.Success(
            chatRoom
        )
        )
    } else {
        _deleteChatRoom.emit(ChatRoomSearchResultViewModel.DeleteChatRoomResult.Fail)
    }
}
