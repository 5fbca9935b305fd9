/*
 * Approves one pending member through GroupClient and posts the outcome on the view model's
 * acceptMember as an AuditApiResult. On success the result carries the member id, so the observer
 * knows which request was handled. Null responses, rejections and exceptions all become an Error
 * value rather than a thrown exception.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import app.chatroom.history.GroupClient
import com.talrenor.R
import org.json.JSONObject

class AcceptMemberRequest(
    private val viewModel: GroupManagerFragmentViewModel,
    private val groupId: String,
    private val memberId: String,
    private val context: Context
) {
    suspend fun execute() {
        val TAG = viewModel.tagName
        try {
            val groupClient = GroupClient(context)
            val json = groupClient.approveMember(groupId, memberId)

            if (json != null) {
                val jsonObject = JSONObject(json)
                // If the response has no result key, getString throws, which lands in the catch
                // below and yields the generic server error.
                if (jsonObject.getString("result") == "00") {
                    viewModel.acceptMember.postValue(
                        GroupManagerFragmentViewModel.AuditApiResult.Success(memberId)
                    )
                } else {
                    // optString returns an empty string when the server sends no text, so the
                    // Error may carry an empty message.
                    val serverMsg = jsonObject.optString("text")
                    viewModel.acceptMember.postValue(GroupManagerFragmentViewModel.AuditApiResult.Error(serverMsg))
                }
            } else {
                val serverMsg = context.getString(R.string.serverError)
                viewModel.acceptMember.postValue(GroupManagerFragmentViewModel.AuditApiResult.Error(serverMsg))
            }
        } catch (e: Exception) {
            val errorMsg = e.message
            viewModel.acceptMember.postValue(
                GroupManagerFragmentViewModel.AuditApiResult.Error(context.getString(R.string.serverError))
            )
        }
    }
}
