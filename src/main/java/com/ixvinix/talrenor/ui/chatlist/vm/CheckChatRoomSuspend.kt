/*
 * Decides how a chat room picked from search results should be opened and emits that decision on
 * the view model's _openChatRoom flow. A room with a user id is reported as P2P at once. Otherwise
 * the room is reloaded by id, its group is looked up, and the group's status picks Group,
 * GroupNotJoined or MultiChat.
 */
package com.ixvinix.talrenor.ui.chatlist.vm

import app.account.ChatRoomManager
import app.account.GroupManager
import app.chat.ChatRoom
import com.ixvinix.talrenor.global.component.logInfo

suspend fun ChatRoomSearchResultViewModel.CheckChatRoomSuspend(chatRoom: ChatRoom) {
    val chatRoomId = chatRoom.id
    logInfo(tag, "chatRoom id: $chatRoomId")

    // A room carrying a user id takes the one-to-one path without any manager lookups.
    if (chatRoom.hasUserId()) {
        _openChatRoom.emit(ChatRoomSearchResultViewModel.CheckChatRoomResult.P2P(chatRoomId))
    } else {
        val chatRoomManager = ChatRoomManager.getInstance()
        // This local value shadows the parameter, so everything below works on the room reloaded
        // from ChatRoomManager; if that lookup returns null, nothing is emitted and collectors get
        // no result.
        val chatRoom = chatRoomManager.getRoomById(appContext, chatRoomId)
        val groupManager = GroupManager.getInstance()

        chatRoom?.let {
            val group = groupManager.getGroup(appContext, chatRoom.groupId)

            group?.let {
                val groupStatus = group.groupStatus
                logInfo(tag, "group id ${group.groupId} status $groupStatus")
                // Only the exact string "1" counts as joined; any other status, including null,
                // yields GroupNotJoined.
                if ("1" == groupStatus) {
                    _openChatRoom.emit(
                        ChatRoomSearchResultViewModel.CheckChatRoomResult.Group(
                            group.groupId
                        )
                    )
                } else {
                    _openChatRoom.emit(
                        ChatRoomSearchResultViewModel.CheckChatRoomResult.GroupNotJoined(
                            group.groupId
                        )
                    )
                }
            } ?: run {
                // When no group is found for the room's groupId, the room is treated as a
                // multi-person chat keyed by the room id.
                _openChatRoom.emit(
                    ChatRoomSearchResultViewModel.CheckChatRoomResult.MultiChat(
                        chatRoom.id
                    )
                )
            }
        }
    }
}
