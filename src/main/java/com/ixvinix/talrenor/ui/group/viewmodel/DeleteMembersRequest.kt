/*
 * Asks the server to remove a member from a group and emits a DeleteMembersResult on the view
 * model's _deleteMembers, suspending on emit. Success carries no data, while null responses,
 * non-success codes and exceptions all map to Error.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import app.chatroom.history.GroupClient
import com.talrenor.R
import org.json.JSONObject

class DeleteMembersRequest(
    private val viewModel: GroupMemberRemoveFragmentViewModel,
    private val groupId: String,
    private val memberUserId: String,
    private val context: Context
) {
    suspend fun execute() {
        try {
            val TAG = viewModel.tagName
            val groupClient = GroupClient(context)
            // A null return is treated as a server failure and reported with the localized
            // serverError text.
            val json = groupClient.removeMembers(groupId, memberUserId)

            if (json != null) {
                val jsonObject = JSONObject(json)
                if (jsonObject.getString("result") == "00") {
                    viewModel._deleteMembers.emit(
                        GroupMemberRemoveFragmentViewModel.DeleteMembersResult.Success
                    )
                } else {
                    // Only a result of exactly "00" counts as success; any other code forwards the
                    // server's text field, which is empty if absent.
                    val serverMsg = jsonObject.optString("text")
                    viewModel._deleteMembers.emit(GroupMemberRemoveFragmentViewModel.DeleteMembersResult.Error(serverMsg))
                }
            } else {
                val serverMsg = context.getString(R.string.serverError)
                viewModel._deleteMembers.emit(GroupMemberRemoveFragmentViewModel.DeleteMembersResult.Error(serverMsg))
            }
        } catch (e: Exception) {
            val errorMsg = e.message
            val serverMsg = context.getString(R.string.serverError)
            viewModel._deleteMembers.emit(GroupMemberRemoveFragmentViewModel.DeleteMembersResult.Error(serverMsg))
        }
    }
}
