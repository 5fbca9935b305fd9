/*
 * Builds one page of in-room message search hits. It reads the room, then asks the message store
 * for messages matching the source's query words within offset and limit. Each match becomes a
 * display result that carries the query words and highlight color, kept in the order the store
 * returned them.
 */
package app.chatlist.paging

import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResult
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResultListPagingSource
import app.account.ChatRoomManager
import app.account.MessageManager

class SearchResultLoader(private val source: MessageSearchResultListPagingSource, private val offset: Int, private val limit : Int)  {

    suspend fun load(): ArrayList<MessageSearchResult> {

        val room = ChatRoomManager.getInstance().getRoomById(source.context, source.chatRoomId)
        val messageElements = MessageManager.getInstance().getMessagesByChatRoomIdQueryWords(source.context,
            source.chatRoomId, source.queryWords, offset, limit)
        messageElements.size
        val results = ArrayList<MessageSearchResult>()

        for (element in messageElements) {
            val txId = element.txId
            val type = element.type

            // Takes the first eight characters of the sender id, so fromId must be non-null and at
            // least eight characters long.
            var userId = element.fromId!!.substring(0, 8)
            // In a favorite room, a message sent by the signed-in user is shown under the
            // recipient's id instead.
            if (room!!.favorite && AppPreferences2.getUserId() == userId) {
                userId = element.timeField.toId.substring(0, 8)
            }
            val time = element.timeField.sendTime
            var text = element.text
            val mediaName = element.mediaField.fileName

            // File messages show the media file name in place of their text.
            if ("@file?" == type) {
                text = mediaName
            }

            results.add(
                MessageSearchResult(
                    txId,
                    userId,
                    text,
                    time,
                    source.queryWords,
                    source.highlightColor
                )
            )
        }

        return results
    }
}

/** Loads the page of the source's hits that starts at offset, at most limit of them. */
suspend fun MessageSearchResultListPagingSource.searchResultLoader(offset: Int, limit: Int): ArrayList<MessageSearchResult> =
    SearchResultLoader(this, offset, limit).load()
