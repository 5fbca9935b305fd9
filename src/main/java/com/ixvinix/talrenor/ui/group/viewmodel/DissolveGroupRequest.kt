/*
 * Closes a group on the server and, on success, updates the group's status locally through
 * GroupManager before posting Success on the view model's dissolveGroup. Other outcomes post an
 * Error with the server's text or the localized serverError message.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import app.account.GroupManager
import app.chatroom.history.GroupClient
import com.talrenor.R
import org.json.JSONObject

class DissolveGroupRequest(
    private val viewModel: GroupManagerFragmentViewModel,
    private val groupId: String,
    private val context: Context
) {
    suspend fun execute() {
        try {
            val TAG = viewModel.tagName
            val groupClient = GroupClient(context)
            val json = groupClient.closeGroup(groupId)

            if (json != null) {
                val jsonObject = JSONObject(json)
                if (jsonObject.getString("result") == "00") {
                    // The local status is written before Success is posted, so observers reacting
                    // to Success run after the stored group has changed. If this call throws, the
                    // catch posts Error even though the server already closed the group.
                    GroupManager.getInstance().updateGroupStatus(
                        context,
                        groupId,
                        "4",
                        true
                    )
                    viewModel.dissolveGroup.postValue(
                        GroupManagerFragmentViewModel.DissolveGroupResult.Success
                    )
                } else {
                    val serverMsg = jsonObject.optString("text")
                    viewModel.dissolveGroup.postValue(GroupManagerFragmentViewModel.DissolveGroupResult.Error(serverMsg))
                }
            } else {
                val serverMsg = context.getString(R.string.serverError)
                viewModel.dissolveGroup.postValue(GroupManagerFragmentViewModel.DissolveGroupResult.Error(serverMsg))
            }
        } catch (e: Exception) {
            val errorMsg = e.message
            // Exceptions from the request, the parsing or the local update all end here with the
            // same generic message.
            val serverMsg = context.getString(R.string.serverError)
            viewModel.dissolveGroup.postValue(GroupManagerFragmentViewModel.DissolveGroupResult.Error(serverMsg))
        }
    }
}
