/*
 * Builds the list of forward targets and emits it through _forwardListState, after a Loading
 * state. The list has one section, titled with R.string.chatRoom, that maps to the eligible
 * non-fan chat rooms. A room is skipped when it is null, a celebrity room or user, special, or
 * hidden. It is also skipped when it is a trial room whose group is missing or whose status is not
 * "1", or when it belongs to a deleted or blocked user.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import app.account.ChatRoomManager
import app.account.GroupManager
import app.account.MemberManager
import app.chat.ChatRoom
import com.talrenor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class LoadForwardListCoroutine(
    private val viewModel: ForwardMessageChooserFragmentViewModel,
    private val context: Context
) {
    suspend fun run(coroutineScope: CoroutineScope) {
        viewModel._forwardListState.emit(ForwardMessageChooserFragmentViewModel.ForwardListState.Loading)
        val chatRooms = ChatRoomManager.getInstance().getNonFansChatRooms(context)
        val deletedUserIds = MemberManager.getInstance().getDeleteMemberUserIds(context)
        val blockedUserIds = MemberManager.getInstance().getBlockedUserIds(context)
        val groupArray = ArrayList<String>()
        val childMap = HashMap<String, ArrayList<ChatRoom>>()
        val chatRoomTitle = context.getString(R.string.chatRoom)
        groupArray.add(chatRoomTitle)
        for (chatRoom in chatRooms) {
            // When the scope is no longer active, the loop stops early, and the rooms gathered so
            // far are still emitted.
            if (!coroutineScope.isActive) {
                break
            }
            if (chatRoom == null || chatRoom.isCelebrityRoom || chatRoom.isCelebrityUser || chatRoom.isSpecialUser || chatRoom.isHidden) {
                continue
            }
            if (chatRoom.isTrialRoom) {
                val group = GroupManager.getInstance().getGroup(context, chatRoom.groupId)
                if (group == null || group.groupStatus != "1") {
                    continue
                }
            }
            if (chatRoom.hasUserId()) {
                val userId = chatRoom.userId
                if (deletedUserIds.contains(userId) || blockedUserIds.contains(userId)) {
                    continue
                }
            }
            // The key is first created by the first kept room. If no room passes, childMap stays
            // empty while groupArray still holds the title.
            val list = childMap[chatRoomTitle] ?: ArrayList()
            list.add(chatRoom)
            childMap[chatRoomTitle] = list
        }
        viewModel._forwardListState.emit(
            ForwardMessageChooserFragmentViewModel.ForwardListState.ChatRoomListResult(
                groupArray,
                childMap
            )
        )
    }
}
