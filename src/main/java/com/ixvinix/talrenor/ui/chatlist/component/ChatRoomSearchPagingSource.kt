/*
 * Pages the chat rooms whose title contains the search text, ignoring case, for the chat list
 * search. load reads the candidate rooms on the IO dispatcher and filters them in
 * findMatchChatRoomList. It keeps the filtered list in matchedChatRooms and maps each room through
 * mapToSearchResultModel into a Child row under a HeaderChatRoom count. The whole result is one
 * page with null keys.
 */
package com.ixvinix.talrenor.ui.chatlist.component

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.chat.ChatRoom
import com.talrenor.R
import com.ixvinix.talrenor.global.component.DispatcherProvider
import coroutine.DefaultDispatcherProvider
import app.chat.notify.ChatNotifyHelper
import kotlinx.coroutines.withContext
import app.account.ChatRoomManager
import app.account.GroupManager
import app.account.MemberManager
import files.FileUtils
import com.ixvinix.talrenor.preference.AppPreferences2

class ChatRoomSearchPagingSource(
    private val context: Context,
    private val chatRoomManager: ChatRoomManager,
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

    /**
     * Holds the rooms from the most recent load with a non-empty query; it is written on the IO
     * dispatcher and stays null until such a load runs.
     */
    var matchedChatRooms: List<ChatRoom>? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ChatRoomSearchResultModel> {
        return if (query.isNullOrEmpty()) {
            LoadResult.Page(emptyList(), null, null)
        } else {
            withContext(dispatcherProvider.io()) {
                // Hidden rooms are found only while the hidden chats are unlocked.
                val chatRooms = findMatchChatRoomList(query, AppPreferences2.isHiddenChatUnlock())
                matchedChatRooms = chatRooms
                // The header counts all matches and appears only when there is one.
                val results = ArrayList<ChatRoomSearchResultModel>()
                if (chatRooms.isNotEmpty()) results.add(ChatRoomSearchResultModel.HeaderChatRoom(chatRooms.size))
                chatRooms.mapTo(results) { mapToSearchResultModel(it, query) }
                LoadResult.Page(results, null, null)
            }
        }
    }

    override fun getRefreshKey(state: PagingState<Int, ChatRoomSearchResultModel>): Int? {
        // The anchor position is returned as the key, but load ignores params.key, so a refresh
        // reruns the full search.
        return state.anchorPosition
    }

    private fun findMatchChatRoomList(query: String, includeHidden: Boolean): List<ChatRoom> {
        // A search started from a fans chat room looks only in the service manager's rooms; any
        // other search looks in all chat rooms.
        val chatRooms = if (isFromFansChatRoom) {
            chatRoomManager.getServiceChatRoomList(context, false, serviceCircleManagerId, null)
        } else {
            chatRoomManager.getChatRoomList(context, null, false)
        }
        if (chatRooms != null) {
            return chatRooms.filter { chatRoom ->
                val visible = !(chatRoom.isHidden() && !includeHidden)
                val name = ChatNotifyHelper.getChatRoomTitle(context, chatRoom)
                // A room whose title is null never matches.
                val nameMatched = name?.contains(query, true) ?: false
                visible && nameMatched
            }
        }
        return emptyList()
    }

    private fun mapToSearchResultModel(chatRoom: ChatRoom, query: String): ChatRoomSearchResultModel.Child {
        val chatRoomName = ChatNotifyHelper.getChatRoomTitle(context, chatRoom)
        // The title is looked up again here, and its match index goes to Child, where a negative
        // index leaves displayChatRoomName null.
        val matchStartIndex = FileUtils.findMatchStartIndex(chatRoomName, query)
        // Only ids starting with 777 are checked against the group list
        val hasGroupPrefix = chatRoom.groupId?.startsWith("777", false) ?: false
        var headshotNo = 0
        if (chatRoom.hasUserId()) {
            val member = memberManager.getMemberByUserId2(context, chatRoom.userId)
            if (member != null) {
                headshotNo = member.headshotNo
            }
        } else if (hasGroupPrefix && groupManager.isGroupExists2(context, chatRoom.groupId)) {
            headshotNo = 1
        }
        // The null match count marks the row as a name match, so isHasMessageResult returns false.
        return ChatRoomSearchResultModel.Child(
            chatRoom,
            headshotNo,
            null,
            chatRoomName,
            matchStartIndex,
            query,
            highlightColor,
            chatRoom.isPinned
        )
    }

}
