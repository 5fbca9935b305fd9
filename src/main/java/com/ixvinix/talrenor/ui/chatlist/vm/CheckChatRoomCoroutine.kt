/*
 * Decides whether a message search hit may open its chat room and reports the answer on the view
 * model's _openChatRoom flow. The room is looked up by id in ChatRoomManager. For rooms without a
 * userId, the group is then loaded from GroupManager and its status decides. Each call emits one
 * CheckChatRoomResult carrying the room id and the search item, unless the room is missing.
 */
package com.ixvinix.talrenor.ui.chatlist.vm

import android.content.Context
import app.account.ChatRoomManager
import app.account.GroupManager
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResult

/**
 * This is a suspending function because emit suspends, and the room and group lookups run on the
 * calling coroutine's dispatcher.
 */
suspend fun MessageSearchResultListFragmentViewModel.checkChatRoom(
    messageRoomId: String,
    context: Context,
    item: MessageSearchResult
) {
    tag
    // An unknown messageRoomId ends the call with nothing emitted, so collectors of _openChatRoom
    // get no answer for this item.
    val chatRoom =
        ChatRoomManager.getInstance().getRoomById(context, messageRoomId) ?: return
    when {
        // Rooms with a userId always report isAllowEnter = true.
        chatRoom.hasUserId() ->
            _openChatRoom.emit(
                value =
                MessageSearchResultListFragmentViewModel
                    .CheckChatRoomResult(
                        chatRoomId = messageRoomId,
                        result = item,
                        isAllowEnter = true
                    )
            )

        else -> {
            // Only rooms without a userId reach this branch, so the room's groupId names the group
            // whose status is checked.
            val group = GroupManager.getInstance()
                .getGroup(context, chatRoom.groupId)
            // If the group is not found, the room is still reported with isAllowEnter = true. Only
            // a found group can turn it false.
            when {
                group != null -> {
                    val state = group.groupStatus
                    tag
                    val groupId = group.groupId
                    // A found group reports isAllowEnter = true only when its status is exactly
                    // "1"; any other status, including null, gives false.
                    when {
                        "1" != state ->
                            _openChatRoom.emit(
                                value = MessageSearchResultListFragmentViewModel
                                    .CheckChatRoomResult(
                                        chatRoomId = messageRoomId,
                                        result = item,
                                        isAllowEnter = false
                                    )
                            )

                        else ->
                            _openChatRoom.emit(
                                value = MessageSearchResultListFragmentViewModel
                                    .CheckChatRoomResult(
                                        chatRoomId = messageRoomId,
                                        result = item,
                                        isAllowEnter = true
                                    )
                            )
                    }
                }

                else ->
                    _openChatRoom.emit(
                        value = MessageSearchResultListFragmentViewModel
                            .CheckChatRoomResult(
                                chatRoomId = messageRoomId,
                                result = item,
                                isAllowEnter = true
                            )
                    )
            }
        }
    }
}
