/*
 * Models the rows of the chat list search. The two header kinds carry a result count, and Child
 * carries one room with the data needed to draw it, including a shortened and highlighted room
 * name built once at construction.
 */
package com.ixvinix.talrenor.ui.chatlist.component

import app.chat.ChatRoom
import highlight.highlightQuery

sealed class ChatRoomSearchResultModel {

    data class HeaderChatRoom(val childCount: Int) : ChatRoomSearchResultModel()

    data class Child(
        val chatRoom: ChatRoom,
        val headshotNo: Int,
        val matchMsgCount: Int?,
        val chatRoomName: String?,
        private val matchStartIndex: Int,
        val queryWords: String?,
        val highlightColor: Int,
        val isPinned: Boolean,
    ) : ChatRoomSearchResultModel() {

        var displayChatRoomName: CharSequence? = null

        init {
            val sb = StringBuffer()
            if (!chatRoomName.isNullOrEmpty() && matchStartIndex >= 0) {
                // If queryWords is null, the match has zero length.
                val matchEndIndex = matchStartIndex + (queryWords?.length ?: 0)
                // A match that starts past index 6 keeps only the first 5 characters plus an
                // ellipsis, so the name abcdefghijk with query hi at index 7 becomes abcde...hijk;
                // at index 6 or less the full prefix stays.
                if (matchStartIndex > 6) {
                    sb.append(chatRoomName.substring(0, 5)).append("...")
                        .append(chatRoomName.subSequence(matchStartIndex, matchEndIndex))
                } else {
                    sb.append(chatRoomName.substring(0, matchStartIndex))
                        .append(chatRoomName.subSequence(matchStartIndex, matchEndIndex))
                }
                sb.append(
                    chatRoomName.substring(
                        matchEndIndex,
                        chatRoomName.length
                    )
                )
                displayChatRoomName =
                    sb.highlightQuery(highlightColor, queryWords)
            }
        }

        /**
         * True only for rows from the message search, which pass a count; rows from the name
         * search pass null.
         */
        fun isHasMessageResult(): Boolean = matchMsgCount != null

        override fun toString(): String =
            "ChatRoomSearchResult [chatRoom=${chatRoom.chatRoomId}, displayChatRoomName=$displayChatRoomName, matchMsgCount=$matchMsgCount]"
    }

    data class HeaderMessage(val childCount: Int) : ChatRoomSearchResultModel()

}
