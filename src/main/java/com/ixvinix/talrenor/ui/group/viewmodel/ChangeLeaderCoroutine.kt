/*
 * Asks the server to hand a group's leadership to leaderId and emits the outcome on _leaderChange.
 * It builds a GroupClient and sends one request. A "00" result becomes Success, and any other code
 * becomes Error with the response's text field. A null response or a thrown exception becomes
 * Error with the serverError string.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import app.chatroom.history.GroupClient
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.group.viewmodel.GroupLeaderChangeFragmentViewModel.LeaderChangeResult
import org.json.JSONObject

internal suspend fun GroupLeaderChangeFragmentViewModel.changeLeaderCoroutine(
    groupId: String,
    leaderId: String,
    ctx: Context,
    userId: String
) {
    try {
        LogUtil.d(tagName, "changeLeader")
        val groupClient = GroupClient(ctx)
        // userId carries the group's type and leaderId the new host, in the order changeHost
        // takes them.
        val response = groupClient.changeHost(groupId, userId, leaderId)
        if (response != null) {
            val json = JSONObject(response)
            val result = json.getString("result")
            if (result == "00") {
                _leaderChange.emit(LeaderChangeResult.Success)
            } else {
                // optString returns an empty string when text is absent, so this Error may carry
                // no message.
                val errorMsg = json.optString("text")
                _leaderChange.emit(LeaderChangeResult.Error(errorMsg))
            }
        } else {
            _leaderChange.emit(LeaderChangeResult.Error(ctx.getString(R.string.serverError)))
        }
    } catch (e: Exception) {
        LogUtil.e(tagName, "exception=${e.message}")
        _leaderChange.emit(LeaderChangeResult.Error(ctx.getString(R.string.serverError)))
    }
}
