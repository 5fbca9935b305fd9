/*
 * Builds the label for a chat room search hit. When the query matches the room name, the name is
 * shortened in front of a match that starts late, and the text is then passed to highlightWords
 * with the query and the color. The room and the count of matching messages are kept as given.
 */
package com.ixvinix.talrenor.ui.chatlist.component

import android.text.TextUtils
import app.chat.ChatRoom
import highlight.highlightWords

/**
 * 聊天室搜尋結果的物件
 */
class ChatRoomSearchResultKT(val chatRoom: ChatRoom?,
                           val matchMsgCount: Int?,
                           chatRoomName: String?,
                           matchStartIndex: Int,
                           queryWords: String,
                           private val highlightColor: Int
) {
    /**
     * 搜尋關鍵字反白的聊天室名稱
     */
    var displayChatRoomName: CharSequence? = null
        private set

    init {
        val builder = StringBuffer()
        // With an empty name or a negative start index nothing is built and displayChatRoomName
        // stays null. Otherwise matchStartIndex plus the query length must not exceed the name
        // length for the substrings below.
        if (!TextUtils.isEmpty(chatRoomName) && matchStartIndex >= 0) {
            val matchEndIndex = matchStartIndex + queryWords.length
            // A match that starts after index 6 keeps only the first five characters and "..."
            // before it. For example, name "ABCDEFGHIJ" with start 7 and query "HI" gives "ABCDE"
            // + "..." + "HI" + "J" = "ABCDE...HIJ". At index 6 or less the name is kept whole.
            if (matchStartIndex > 6) {
                var subLN = ""
                chatRoomName?.let {
                    subLN = it.substring(0, 5)
                }
                builder.append(subLN)
                builder.append("...")
                builder.append(chatRoomName?.subSequence(matchStartIndex, matchEndIndex))
            } else {
                var subLN = ""
                chatRoomName?.let {
                    subLN = it.substring(0, matchStartIndex)
                }
                builder.append(subLN)
                builder.append(chatRoomName?.subSequence(matchStartIndex, matchEndIndex))
            }
            var subRN = ""
            chatRoomName?.let {
                subRN = it.substring(matchEndIndex, chatRoomName.length)
            }
            displayChatRoomName = builder.append(subRN)
                .highlightWords(queryWords, highlightColor)
        }
    }

    override fun toString(): String =
        "ChatRoomSearchResult [chatRoom=${chatRoom?.label()}, " +
        "displayChatRoomName=$displayChatRoomName, matchMsgCount=$matchMsgCount]"

    /**
     * True whenever a message count was given, even zero.
     */
    val isHasMessageResult: Boolean
        get() = matchMsgCount != null
}
