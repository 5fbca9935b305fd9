/*
 * Starts group creation and member invitation on an IO coroutine in viewModelScope, handing each
 * call's arguments to a matching coroutine helper. Outcomes are exposed as the sealed
 * CreateGroupResult and InviteGroupResult types through read-only single-fire events.
 * sendInviteMessage builds a localized notice and sends it as text into a given chat room.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.ChatRoom
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.component.SingleLiveEvent
import app.account.MemberManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import message.MessageSender

class GroupCreateFragmentViewModel : ViewModel() {
    internal val tagName = "GroupCreateFragmentViewModel"

    /**
     * The mutable event stays private; observers read it through the createGroup property, which
     * shares its name with the createGroup function.
     */
    private val createGroupEvent = SingleLiveEvent<CreateGroupResult?>()
    val createGroup: SingleLiveEvent<CreateGroupResult?>
        get() = createGroupEvent

    private val inviteGroupEvent = SingleLiveEvent<InviteGroupResult?>()
    val inviteGroup: SingleLiveEvent<InviteGroupResult?>
        get() = inviteGroupEvent

    /**
     * Returns at once; the work runs on Dispatchers.IO and is cancelled when the ViewModel is
     * cleared.
     */
    fun createGroup(
        context: Context,
        groupType: String,
        imagePath: String?,
        groupName: String,
        isOpenSearch: Boolean,
        joinType: String,
        pwd: String?,
        enterpriseUserId: String?,
        enableHistory: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Arguments go by position in an order different from this function's parameters, so a
            // change to either list must keep them aligned.
            createGroupCoroutine(groupName, groupType, enterpriseUserId, enableHistory, context, imagePath,
                isOpenSearch, joinType, pwd)
        }
    }

    /**
     * inviteList is passed through unchanged, so a null list reaches the coroutine helper as null.
     */
    fun inviteGroup(context: Context, groupId: String, groupName: String, enterpriseUserId: String?, chatRoomId: String, inviteList: ArrayList<String>?) {
        viewModelScope.launch(Dispatchers.IO) {
            inviteGroupCoroutine(groupId, chatRoomId, context, inviteList, groupName, enterpriseUserId)
        }
    }

    // Posts the "group created" notice into the chat room; enterprise groups also name the enterprise.
    internal fun sendInviteMessage(context: Context, chatRoom: ChatRoom, groupName: String, enterpriseUserId: String?) {
        // TextUtils.isEmpty treats null and "" alike, so both choose the friend-group text with
        // one placeholder (groupName). The enterprise text takes two: enterprise name, then group
        // name.
        val message = if (TextUtils.isEmpty(enterpriseUserId)) {
            String.format(context.getString(R.string.create_friend_group_messsage), groupName)
        } else {
            val member = MemberManager.getInstance().getMember(context, enterpriseUserId)
            // If no member is found, the name is blank and the message is still sent.
            val enterpriseName = if (member != null) member.displayName else ""
            String.format(context.getString(R.string.create_enterprise_group_messsage), enterpriseName, groupName)
        }
        // No dispatcher switch happens here, so the send runs on whatever thread calls this
        // method.
        MessageSender.sendText(context, chatRoom, message)
    }

    sealed class CreateGroupResult {
        data class Success(val groupId: String, val groupName: String, val enterpriseUserId: String?  ,val msg: String) : CreateGroupResult()
        data class Error(val msg: String) : CreateGroupResult()
    }

    sealed class InviteGroupResult {
        object Success : InviteGroupResult()
        data class Error(val msg: String) : InviteGroupResult()
    }
}
