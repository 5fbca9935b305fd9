package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import app.account.ChatRoomManager
import app.account.GroupManager
import app.account.MemberManager
import app.chat.ChatRoom
import app.chat.Member
import app.chat.notify.ChatNotifyHelper
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.network.vo.ForwardVo
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.group.component.GroupObject
import app.collation.LazyFactory
import com.ixvinix.talrenor.ui.chatroom.component.InviteFriendListModel

/**
 * The outcome of a repository read: the data, or a failure with its code and message.
 */
sealed class ModelView<out T> {
    data class Success<T>(val data: T) : ModelView<T>()
    data class Fail(val code: String?, val message: String?) : ModelView<Nothing>()
}

/**
 * Reads behind the find-friends and forward screens, and the forward itself.
 */
object ChatRoomRepo {

    /**
     * The friends (enterprise accounts and the all-users entry left out) whose shown name contains
     * query, under a header for each first-letter section; a null or empty query keeps all. Fails
     * without a context or when the friends cannot be read.
     */
    fun findFriend(context: Context?, query: String?): ModelView<List<InviteFriendListModel>> {
        if (context == null) return ModelView.Fail(null, "no context")
        return try {
            val rows = ArrayList<InviteFriendListModel>()
            var section: String? = null
            MemberManager.getInstance().getNonSpecialFriends(context)
                .filter { !it.isAllUsers() && !it.displayName.isNullOrEmpty() }
                .filter { query.isNullOrEmpty() || it.displayName.contains(query) }
                .forEach { member ->
                    val title = LazyFactory.getPhoneticTitle(context, member.displayName.substring(0, 1).lowercase())
                    if (title != section) {
                        rows.add(InviteFriendListModel.Header(title))
                        section = title
                    }
                    rows.add(InviteFriendListModel.MemberItem(member))
                }
            ModelView.Success(rows)
        } catch (e: Exception) {
            ModelView.Fail(null, e.message)
        }
    }

    /** The friends a message can be forwarded to (the all-users entry left out). */
    fun getMemberList(context: Context): ModelView<List<Member>> = try {
        ModelView.Success(MemberManager.getInstance().getNonSpecialFriends(context).filter { !it.isAllUsers() })
    } catch (e: Exception) {
        ModelView.Fail(null, e.message)
    }

    /** The groups a message can be forwarded to: those the user is in (status "1"), sorted. */
    fun getGroupItems(context: Context): ModelView<List<GroupObject>> = try {
        ModelView.Success(GroupManager.getInstance().getAllGroups2(context, true).filter { it.groupStatus == "1" })
    } catch (e: Exception) {
        ModelView.Fail(null, e.message)
    }

    /**
     * The rooms a message can be forwarded to: no celebrity, special or hidden rooms, trial rooms
     * only while their group is active, and no rooms of deleted or blocked users.
     */
    fun getChatRooms(context: Context): ModelView<List<ChatRoom>> = try {
        val deletedUserIds = MemberManager.getInstance().getDeleteMemberUserIds(context)
        val blockedUserIds = MemberManager.getInstance().getBlockedUserIds(context)
        ModelView.Success(ChatRoomManager.getInstance().getNonFansChatRooms(context).filter { chatRoom ->
            !(chatRoom.isCelebrityRoom || chatRoom.isCelebrityUser || chatRoom.isSpecialUser || chatRoom.isHidden) &&
                (!chatRoom.isTrialRoom || GroupManager.getInstance().getGroup(context, chatRoom.groupId)?.groupStatus == "1") &&
                !(chatRoom.hasUserId() && (deletedUserIds.contains(chatRoom.userId) || blockedUserIds.contains(chatRoom.userId)))
        })
    } catch (e: Exception) {
        ModelView.Fail(null, e.message)
    }

    /**
     * Sends every forward item to every target (friends, rooms, groups), and returns the distinct
     * ids of the rooms reached; a recalled item replaces the ids so far with the "-1" marker. A group
     * without a room gets one with its members.
     */
    fun forwardMessages(
        sourceChatRoomId: String,
        forwardVoList: List<ForwardVo>,
        selectedMembers: List<Member>?,
        selectedChatRooms: List<ChatRoom>?,
        selectsGroupObjects: List<GroupObject>?
    ): List<String> {
        val context: Context = MPlusApplication.instance
        val result = ArrayList<String>()
        for (forwardVo in forwardVoList) {
            if (forwardVo.isRecall) {
                result.clear()
                result.add("-1")
                continue
            }
            val targets = ArrayList<ChatRoom>()
            selectedMembers?.forEach { member ->
                ChatRoomManager.getInstance().findOrCreateRoom(context, member.userId, null)?.let { targets.add(it) }
            }
            selectedChatRooms?.let { targets.addAll(it) }
            selectsGroupObjects?.forEach { group ->
                val users = group.groupUserList
                users.add(group.groupUserId)
                users.remove(AppPreferences2.getUserId())
                (ChatRoomManager.getInstance().getRoomByUserId(context, group.groupId)
                    ?: ChatRoomManager.getInstance().createChatRoom(context, group.groupName, "", null, group.groupId, null, users))
                    ?.let { targets.add(it) }
            }
            for (chatRoom in targets) {
                try {
                    ChatNotifyHelper.forwardMessage(context, chatRoom, sourceChatRoomId, forwardVo)
                    if (!result.contains(chatRoom.id)) {
                        result.add(chatRoom.id)
                    }
                } catch (e: Exception) {
                }
            }
        }
        return result
    }
}
