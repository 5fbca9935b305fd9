/*
 * Sends invitations for an existing group and reports the outcome on inviteGroup. Recipients come
 * from the room's stored member ids, looked up by groupId through ChatRoomManager and optionally
 * narrowed by membersList. Once the server accepts, an invite message is sent into the room before
 * Success is posted. Non-"00" results, null responses and exceptions post an Error instead.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import app.account.ChatRoomManager
import app.chatroom.history.GroupClient
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.group.viewmodel.GroupCreateFragmentViewModel.InviteGroupResult
import org.json.JSONObject

internal suspend fun GroupCreateFragmentViewModel.inviteGroupCoroutine(
    groupName: String,
    groupId: String,
    ctx: Context,
    membersList: ArrayList<String>?,
    currentUserId: String,
    currentUserNickname: String?
) {
    try {
        LogUtil.d(tagName, "inviteGroup")
        val memberIds = ArrayList<String>()
        val groupInfo = ChatRoomManager.getInstance().getRoomById(ctx, groupId)
        if (groupInfo != null) {
            // Only invite the room members that are in the given list, or all of them without a list
            if (membersList != null) {
                // Room order is kept, and ids in membersList that are not room members are
                // dropped. For example, members [a, b, c] with membersList [c, x] give [c].
                for (id in groupInfo.memberUserIds) {
                    if (membersList.contains(id)) {
                        memberIds.add(id)
                    }
                }
            } else {
                memberIds.addAll(groupInfo.memberUserIds)
            }
        }
        LogUtil.d(
            tagName,
            "memberIds.size=${memberIds.size}"
        )
        // If the room was not found, memberIds stays empty and the request is still sent with an
        // empty list.
        val groupClient = GroupClient(ctx)
        val response = groupClient.inviteMembers(ctx, groupName, memberIds)
        if (response != null) {
            val json = JSONObject(response)
            val result = json.getString("result")
            if (result == "00") {
                // sendInviteMessage needs the room record, so when the lookup failed, Success is
                // posted without sending the message.
                if (groupInfo != null) {
                    sendInviteMessage(ctx, groupInfo, currentUserId, currentUserNickname)
                }
                inviteGroup.postValue(InviteGroupResult.Success)
            } else {
                val errorMsg = json.optString("text")
                inviteGroup.postValue(InviteGroupResult.Error(errorMsg))
            }
        } else {
            inviteGroup.postValue(InviteGroupResult.Error(ctx.getString(R.string.serverError)))
        }
    } catch (e: Exception) {
        LogUtil.e(
            tagName,
            "exception=${e.message}"
        )
        inviteGroup.postValue(
            InviteGroupResult.Error(
                ctx.getString(R.string.serverError)
            )
        )
    }
}
