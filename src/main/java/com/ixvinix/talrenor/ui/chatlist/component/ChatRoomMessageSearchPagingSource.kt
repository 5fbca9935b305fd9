/*
 * Pages the results of a message text search for the chat list by counting the matching messages
 * in each chat room and turning each count into a result row under one header. load runs on the
 * provider's IO dispatcher and picks the counting source by whether the search starts from a fans
 * chat room. It then hands the count map to mapToSearchModel. Everything comes back in one page,
 * so getRefreshKey has no keys to work with.
 */
package com.ixvinix.talrenor.ui.chatlist.component

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.talrenor.R
import com.ixvinix.talrenor.dao.main.MessageDao
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.preference.AppPreferences2
import coroutine.DefaultDispatcherProvider
import kotlinx.coroutines.withContext
import app.account.ChatRoomManager
import app.account.GroupManager
import app.account.MemberManager
import app.account.MessageManager

class ChatRoomMessageSearchPagingSource(
    private val context: Context,
    private val chatRoomManager: ChatRoomManager = ChatRoomManager.getInstance(),
    private val messageManager: MessageManager = MessageManager.getInstance(),
    private val memberManager: MemberManager = MemberManager.getInstance(),
    private val groupManager: GroupManager = GroupManager.getInstance(),
    private val isFromFansChatRoom: Boolean,
    private val serviceCircleManagerId: String?,
    private val query: String?,
    @ColorInt private val highlightColor: Int = ContextCompat.getColor(
        context,
        R.color.no_bg_color_nor
    ),
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(1)
) : PagingSource<Int, ChatRoomSearchResultModel>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ChatRoomSearchResultModel> {
        // A null or empty query returns an empty page with no header and no database access.
        return if (query.isNullOrEmpty()) {
            LoadResult.Page(emptyList(), null, null)
        } else {
            withContext(dispatcherProvider.io()) {
                // From a fans chat room only the manager's fans rooms are searched (hidden ones
                // only while the hidden chats are unlocked), as the room search looks only in them.
                val matchCounts = if (isFromFansChatRoom) {
                    MessageDao.getInstance().getMessagesCountMapByQueryWords(context, query,
                        AppPreferences2.isHiddenChatUnlock(), true, serviceCircleManagerId, Int.MAX_VALUE, 0)
                } else {
                    messageManager.searchMessageCount(context, query)
                }
                // All results come back as one page with null prev and next keys, so paging never
                // asks for more. The header counts all matching messages and appears only when
                // there is one.
                val results = ArrayList<ChatRoomSearchResultModel>()
                // For example, counts {a=3, b=2} give a total of 5, so the page is
                // HeaderMessage(5) followed by two Child rows in the map's iteration order.
                val total = matchCounts.values.sum()
                if (total > 0) results.add(ChatRoomSearchResultModel.HeaderMessage(total))
                results.addAll(mapToSearchModel(matchCounts))
                LoadResult.Page(results, null, null)
            }
        }
    }

    override fun getRefreshKey(state: PagingState<Int, ChatRoomSearchResultModel>): Int? {
        // Pages always carry a null prevKey and nextKey, so this resolves to null and a refresh
        // reloads from a null key.
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    private fun mapToSearchModel(matchCounts: Map<String, Int>): List<ChatRoomSearchResultModel> {
        val results = ArrayList<ChatRoomSearchResultModel>()
        for ((chatRoomId, matchCount) in matchCounts) {
            // The !! throws NullPointerException if the room manager has no room for a counted id.
            val chatRoom = chatRoomManager.getChatRoom(context, chatRoomId)!!
            // Only ids starting with 777 are checked against the group list
            val hasGroupPrefix = chatRoom.groupId?.startsWith("777", false) ?: false
            // headshotNo stays 0, which makes the image adapter skip loading, unless a known
            // contact supplies its number or the room is an existing group with the 777 prefix,
            // which sets it to 1.
            var headshotNo = 0
            if (chatRoom.hasUserId()) {
                val member = memberManager.getMemberByUserId2(context, chatRoom.userId)
                if (member != null) {
                    headshotNo = member.headshotNo
                }
            } else if (hasGroupPrefix && groupManager.isGroupExists2(context, chatRoom.groupId)) {
                headshotNo = 1
            }
            // Each row carries the match count, a null name and start index -1, so Child builds no
            // displayChatRoomName and isHasMessageResult returns true.
            results.add(
                ChatRoomSearchResultModel.Child(
                    chatRoom,
                    headshotNo,
                    matchCount,
                    null,
                    -1,
                    query,
                    highlightColor,
                    chatRoom.isPinned
                )
            )
        }
        return results
    }

}
