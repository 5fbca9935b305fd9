/*
 * Declines one member's pending join request via GroupClient.cancelJoin and posts an
 * AuditApiResult on the view model's rejectMember. It uses the same result type as the accept
 * path, so Success carries the member id.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import app.chatroom.history.GroupClient
import com.talrenor.R
import org.json.JSONObject

class RejectMemberRequest(
    private val viewModel: GroupManagerFragmentViewModel,
    private val groupId: String,
    private val memberId: String,
    private val context: Context
) {
    suspend fun execute() {
        val TAG = viewModel.tagName
        try {
            val groupClient = GroupClient(context)
            val json = groupClient.cancelJoin(groupId, memberId, true)

            if (json != null) {
                val jsonObject = JSONObject(json)
                // Success needs result to equal "00"; a missing result key throws and is reported
                // as the generic server error.
                if (jsonObject.getString("result") == "00") {
                    viewModel.rejectMember.postValue(
                        GroupManagerFragmentViewModel.AuditApiResult.Success(memberId)
                    )
                } else {
                    val serverMsg = jsonObject.optString("text")
                    viewModel.rejectMember.postValue(GroupManagerFragmentViewModel.AuditApiResult.Error(serverMsg))
                }
            } else {
                val serverMsg = context.getString(R.string.serverError)
                viewModel.rejectMember.postValue(GroupManagerFragmentViewModel.AuditApiResult.Error(serverMsg))
            }
        } catch (e: Exception) {
            // The exception message is not passed on, so observers only see the localized
            // serverError text.
            val errorMsg = e.message
            viewModel.rejectMember.postValue(GroupManagerFragmentViewModel.AuditApiResult.Error(context.getString(R.string.serverError)))
        }
    }
}
