package com.ixvinix.talrenor.ui.chatlist.vm

import android.content.Context
import app.account.ChatRoomManager
import app.account.GroupManager
import com.ixvinix.talrenor.global.component.DateFormats
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResult

/**
 * Reports whether the message's room can be opened. Emits nothing when the room id is not known
 * locally.
 */
private suspend fun MessageSearchResultListFragmentViewModel.checkChatRoom(
    messageRoomId: String,
    context: Context,
    item: MessageSearchResult
) {
    tagName
    val formatter = DateFormats.logDateFormat
    val chatRoom =
        ChatRoomManager.getInstance().getRoomById(context, messageRoomId) ?: return
    when {
        // Rooms with a userId always report hasChatRoom = true.
        chatRoom.hasUserId() ->
            _openChatRoom.emit(
                value =
                MessageSearchResultListFragmentViewModel
                    .CheckChatRoomResult(
                        messageRoomId = messageRoomId,
                        messageSearchResult = item,
                        hasChatRoom = true
                    )
            )

        else -> {
            val group = GroupManager.getInstance()
                .getGroup(context, chatRoom.groupId)
            // If the group is not found, the room is still reported with hasChatRoom = true. Only
            // a found group can turn it false.
            when {
                group != null -> {
                    val state = group.groupStatus
                    tagName
                    val groupId = group.groupId
                    // A found group reports hasChatRoom = true only when its status is exactly
                    // "1"; any other status, including null, gives false.
                    when {
                        "1" != state ->
                            _openChatRoom.emit(
                                value = MessageSearchResultListFragmentViewModel
                                    .CheckChatRoomResult(
                                        messageRoomId = messageRoomId,
                                        messageSearchResult = item,
                                        hasChatRoom = false
                                    )
                            )

                        else ->
                            _openChatRoom.emit(
                                value = MessageSearchResultListFragmentViewModel
                                    .CheckChatRoomResult(
                                        messageRoomId = messageRoomId,
                                        messageSearchResult = item,
                                        hasChatRoom = true
                                    )
                            )
                    }
                }

                else ->
                    _openChatRoom.emit(
                        value = MessageSearchResultListFragmentViewModel
                            .CheckChatRoomResult(
                                messageRoomId = messageRoomId,
                                messageSearchResult = item,
                                hasChatRoom = true
                            )
                    )
            }
        }
    }
}
