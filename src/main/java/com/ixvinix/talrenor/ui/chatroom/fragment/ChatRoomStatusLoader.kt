/*
 * Works out a chat room's header status and prunes deleted members, then reports to the fragment
 * only through its handler. For a room with a user id, it loads that contact and may stop early by
 * sending message 103, or an error string as 123. Otherwise it takes the status text from the
 * favorite mark, the presence state or the formatted update time. Rooms without a user id that are
 * not clique-type instead lose members the fragment marks as deleted. It ends by posting 106 with
 * the status text and a status_visibility flag, then 103 unless one is already queued.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import app.account.ChatRoomManager
import app.account.ContactManager
import app.account.MemberManager
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import app.chat.ChatRoom
import app.chat.Member
import app.chat.util.ChatRoomUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import app.util.CommonUtils2

class ChatRoomStatusLoader(
    private val fragment: ChatRoomFragment, private val room: ChatRoom
) {
    suspend fun load() {
        // A detached fragment has no context, so the load stops here without posting any message.
        val context: Context = fragment.context ?: return

        room.loadMemberNames(context)

        // Deleted ids are stored before any branch, so the fragment has them even when the load
        // returns early.
        fragment.selectedItems = MemberManager.getInstance()
            .getDeletedUserIds(context)

        // These stay null and false unless a contact is found, so message 106 can carry a null
        // status that is hidden.
        var statusString: String? = null
        var isVisible = false

        if (room.hasUserId()) {
            // A broadcast room's ("Cel" + account id) member is the account itself.
            fragment.p2pMember = ContactManager.getInstance().getMember(context, room.userId)
            if (fragment.p2pMember == null) {
                val time = LogUtil.dateFormat
            }
            val p2pMember = fragment.p2pMember
            if (p2pMember != null) {
                if (fragment.checkChatRoomIsValidAndPostUIUpdateRequest(
                        context, p2pMember, room
                    )
                ) {
                    // This early return skips message 106, so the status text is not updated for
                    // this load.
                    fragment.myHandler.sendEmptyMessage(103)
                    return
                }

                if (fragment.checkChatRoomMemberNotTheSameIsolationEa(
                        context, p2pMember
                    )
                ) {
                    val errorText = context.getString(R.string.chatroom_member_not_the_same_isolation_ea)
                    // The error string travels as the message object, and this return also skips
                    // both 106 and 103.
                    Message.obtain(fragment.myHandler, 123, errorText).sendToTarget()
                    return
                }

                // Check if any user can add or block.
                fragment.isMessageSyncPending =
                    fragment.isShowNonUserBlockOrAddOption(room, p2pMember)

                // Fetch the user's status.
                if (room.isFavorite) {
                    statusString = p2pMember.getFansInfo(room.avatarUrl).fansMark
                    isVisible = true
                } else {
                    // Presence 0 gives the online label and 1 the offline label. Any other state
                    // gives an empty string, so the status is hidden.
                    if (Member.matchesCelebrityPrefix(p2pMember.userId)) {
                        when (ChatRoomUtils.getPresenceState(p2pMember)) {
                            0 -> statusString = context.getString(R.string.onLine)
                            1 -> statusString = context.getString(R.string.offLine)
                            else -> statusString = ""
                        }
                        isVisible = !TextUtils.isEmpty(statusString)
                    } else {
                        // For example, an empty text returned here leaves isVisible false, and the
                        // header hides the status line.
                        statusString =
                            CommonUtils2.formatPresenceTime(
                                context.resources, p2pMember.updateTime, 0, p2pMember.presenceStatus
                            )
                        isVisible = !TextUtils.isEmpty(statusString)
                    }
                }
            }
        } else if (!fragment.isCliqueTypeChatRoom) {

            // remove member when deleted contacts

            for (member in room.getMembers()) {
                if (fragment.isMemberDeleted(member)) {
                    ChatRoomManager.getInstance().removeMember(context, room.id, member)
                }
            }
        }

        val message = Message.obtain(fragment.myHandler, 106, statusString)
        val data = Bundle()
        data.putBoolean("status_visibility", isVisible)
        message.data = data
        message.sendToTarget()
        // If a 103 is still waiting in the handler queue, a second one is not added.
        if (!fragment.myHandler.hasMessages(103)) {
            fragment.myHandler.sendEmptyMessage(103)
        }
    }
}
