/*
 * Forwards each ForwardVo to every chosen contact, chat room and group target, then reports the
 * ids of the rooms it reached. It emits Processing through the view model's _forwardMessageState
 * first, and FowardFinish with the collected ids last. For each forward item, targets are visited
 * in order: contacts, then rooms, then groups, with a 50 ms pause before each send. A contact is
 * turned into a room by findOrCreateRoom. A group uses its existing room or a newly created one. A
 * null target list is skipped.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import app.account.ChatRoomManager
import app.chat.ChatRoom
import app.chat.Member
import app.chat.notify.ChatNotifyHelper
import com.ixvinix.talrenor.global.network.vo.ForwardVo
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.group.component.GroupObject
import kotlinx.coroutines.delay

class ForwardToChatRoomsJob(
    private val viewModel: ForwardMessageChooserFragmentViewModel,
    private val forwardItems: ArrayList<ForwardVo>,
    private val contactTargets: ArrayList<Member>?,
    private val chatRoomTargets: ArrayList<ChatRoom>?,
    private val groupTargets: ArrayList<GroupObject>?,
    private val context: Context,
    private val forwardMessageId: String
) {
    suspend fun run() {
        val result = ArrayList<String>()
        viewModel._forwardMessageState.emit(ForwardMessageChooserFragmentViewModel.ForwardMessageState.Processing)
        for (forwardVo in forwardItems) {
            if (forwardVo.isRecall) {
                // A recalled item replaces the collected room ids with the "-1" marker
                result.clear()
                result.add("-1")
                // A recalled item sends nothing, and later items still append room ids after the
                // marker.
                continue
            }
            contactTargets?.forEach {
                // The delay is outside the try, so a cancellation thrown here is not caught and
                // ends the job before FowardFinish.
                delay(50)
                var chatRoom: ChatRoom? = null
                try {
                    chatRoom =
                        ChatRoomManager.getInstance().findOrCreateRoom(context, it.userId, null)
                    // A null room means no send, and the contact is not recorded.
                    if (chatRoom != null) {
                        ChatNotifyHelper.forwardMessage(
                            context,
                            chatRoom,
                            forwardMessageId,
                            forwardVo
                        )
                    }
                } catch (e: Exception) {
                    e.message
                    chatRoom = null
                }
                // A room whose send threw is not recorded. Ids are deduplicated
                // because each room is visited once per forward item.
                if (chatRoom != null && !result.contains(chatRoom.id)) {
                    result.add(chatRoom.id)
                }
            }
            chatRoomTargets?.forEach {
                delay(50)
                // A send that throws skips only this target, and FowardFinish is still
                // emitted.
                try {
                    ChatNotifyHelper.forwardMessage(context, it, forwardMessageId, forwardVo)
                    if (!result.contains(it.id)) {
                        result.add(it.id)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
            groupTargets?.forEach {
                delay(50)
                var chatRoom: ChatRoom? = null
                try {
                    chatRoom =
                        ChatRoomManager.getInstance().getRoomByUserId(context, it.groupId)
                    // When no room exists yet, one is created with the group's own user list plus
                    // groupUserId, minus the current user.
                    if (chatRoom == null) {
                        // users is the GroupObject's own list, so the add and remove change it in
                        // place. Example: [A, B] with groupUserId C and current user A becomes [B,
                        // C].
                        val users = it.groupUserList
                        users?.add(it.groupUserId)
                        users?.remove(AppPreferences2.getUserId())
                        chatRoom = ChatNotifyHelper.getOrCreateChatRoom(
                            context,
                            it.groupName, "", null,
                            it.groupId, null, users
                        )
                    }
                    ChatNotifyHelper.forwardMessage(context, chatRoom, forwardMessageId, forwardVo)
                } catch (e: Exception) {
                    e.message
                    chatRoom = null
                }

                if (chatRoom != null && !result.contains(chatRoom.id)) {
                    result.add(chatRoom.id)
                }
            }
        }
        viewModel._forwardMessageState.emit(ForwardMessageChooserFragmentViewModel.ForwardMessageState.FowardFinish(result))
    }
}
