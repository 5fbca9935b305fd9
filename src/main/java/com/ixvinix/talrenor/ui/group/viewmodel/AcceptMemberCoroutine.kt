/*
 * Approves one user's pending join request in a group and reports the outcome on _acceptMember. A
 * "00" result emits Success carrying the userId. Any other result emits Error with the server's
 * text. A null response or any exception emits Error with the serverError string.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import app.chatroom.history.GroupClient
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.group.viewmodel.GroupLeaderAuditFragmentViewModel.ApiResult
import org.json.JSONObject

internal suspend fun GroupLeaderAuditFragmentViewModel.acceptMemberCoroutine(
    groupId: String,
    userId: String,
    ctx: Context
) {
    try {
        LogUtil.d(TAG, "acceptMember")
        val groupClient = GroupClient(ctx)
        val response = groupClient.approveMember(groupId, userId)
        // A null response is handled here. A body that is not JSON, or that has no result key,
        // makes JSONObject or getString throw, so it ends in the catch with the same serverError
        // message.
        if (response != null) {
            val json = JSONObject(response)
            val result = json.getString("result")
            if (result == "00") {
                _acceptMember.emit(ApiResult.Success(userId))
            } else {
                val errorMsg = json.optString("text")
                _acceptMember.emit(ApiResult.Error(errorMsg))
            }
        } else {
            _acceptMember.emit(ApiResult.Error(ctx.getString(R.string.serverError)))
        }
    } catch (e: Exception) {
        LogUtil.e(TAG, "exception=${e.message}")
        _acceptMember.emit(ApiResult.Error(ctx.getString(R.string.serverError)))
    }
}
