/*
 * Looks up the group for a chat room's groupId through the view model's groupManager and emits the
 * room together with that group on _loadGroupObject.
 */
package com.ixvinix.talrenor.ui.chatlist.vm

import android.content.Context
import app.chat.ChatRoom
suspend fun ChatRoomListFragmentViewModel.LoadGroupObjectSuspend(
    context: Context,
    chatRoom: ChatRoom
) {

    val groupObject = groupManager.getGroup(context, chatRoom.groupId)

    _loadGroupObject.emit(
        ChatRoomListFragmentViewModel.GroupChatRoomResult(
            chatRoom = chatRoom,
            groupObject = groupObject
        )
    )
}
