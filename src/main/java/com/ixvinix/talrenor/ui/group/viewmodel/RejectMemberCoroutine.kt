/*
 * Declines a pending join request through cancelJoin and reports on _rejectMember. It uses the
 * same ApiResult type as accepting a member, so observers can handle both actions in the same way.
 * Error handling matches acceptance: non-"00" results carry the server text, and null or failed
 * calls carry serverError.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import app.chatroom.history.GroupClient
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.group.viewmodel.GroupLeaderAuditFragmentViewModel.ApiResult
import org.json.JSONObject

internal suspend fun GroupLeaderAuditFragmentViewModel.rejectMemberCoroutine(
    groupId: String,
    userId: String,
    ctx: Context
) {
    try {
        LogUtil.d(TAG, "rejectMember")
        val groupClient = GroupClient(ctx)
        val response = groupClient.cancelJoin(groupId, userId, true)
        if (response != null) {
            val json = JSONObject(response)
            val result = json.getString("result")
            if (result == "00") {
                // Success carries userId so observers can tell which request was settled; an Error
                // carries no id.
                _rejectMember.emit(ApiResult.Success(userId))
            } else {
                val errorMsg = json.optString("text")
                _rejectMember.emit(ApiResult.Error(errorMsg))
            }
        } else {
            _rejectMember.emit(ApiResult.Error(ctx.getString(R.string.serverError)))
        }
    } catch (e: Exception) {
        LogUtil.e(TAG, "exception=${e.message}")
        _rejectMember.emit(ApiResult.Error(ctx.getString(R.string.serverError)))
    }
}
