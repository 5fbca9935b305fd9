/*
 * Leaves a group and posts each stage on leaveGroup. Loading is posted before the request, and the
 * server is then asked to remove the membership. Only a "00" result removes the group locally
 * through GroupManager and posts Success. Any other result, a null response or an exception posts
 * an Error and leaves local group data as it was.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import app.account.GroupManager
import app.chatroom.history.GroupClient
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.group.viewmodel.GroupInfoFragmentViewModel.LeaveGroupResult
import org.json.JSONObject

internal suspend fun GroupInfoFragmentViewModel.leaveGroupCoroutine(
    groupId: String,
    ctx: Context
) {
    try {
        LogUtil.d(tagName, "leaveGroup")
        leaveGroup.postValue(LeaveGroupResult.Loading)
        val groupClient = GroupClient(ctx)
        val response = groupClient.leaveGroup(groupId)
        if (response != null) {
            val json = JSONObject(response)
            val result = json.getString("result")
            if (result == "00") {
                // Local removal follows server confirmation, so the local copy is not removed when
                // the server refused the request.
                GroupManager.getInstance().leaveGroup(ctx, groupId, true)
                leaveGroup.postValue(LeaveGroupResult.Success)
            } else {
                val errorMsg = json.optString("text")
                leaveGroup.postValue(LeaveGroupResult.Error(errorMsg))
            }
        } else {
            leaveGroup.postValue(LeaveGroupResult.Error(ctx.getString(R.string.serverError)))
        }
    } catch (e: Exception) {
        LogUtil.e(tagName, "exception=${e.message}")
        leaveGroup.postValue(LeaveGroupResult.Error(ctx.getString(R.string.serverError)))
    }
}
