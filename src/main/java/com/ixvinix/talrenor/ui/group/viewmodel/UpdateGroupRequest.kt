/*
 * Sends edited group settings to the server and, once they are accepted, copies them onto the
 * given GroupObject, saves it through GroupManager and posts UpdateGroupResult.Success on the view
 * model's updateGroup. The group object is changed in place, so anything holding the same instance
 * sees the new values. Rejections and null responses post Error and leave the object unchanged.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import app.account.GroupManager
import app.chatroom.history.GroupClient
import com.talrenor.R
import com.ixvinix.talrenor.ui.group.component.GroupObject
import org.json.JSONObject

class UpdateGroupRequest(
    private val group: GroupObject,
    private val viewModel: GroupManagerFragmentViewModel,
    private val joinType: String,
    private val context: Context,
    private val groupDesc: String?,
    private val groupName: String,
    private val openSearch: Boolean,
    private val groupRule: String?,
    private val enableHistoryMsg: Boolean
) {
    suspend fun execute() {
        try {
            val groupId = group.groupId
            val TAG = viewModel.tagName

            val groupClient = GroupClient(context)
            val json = groupClient.updateGroup(
                groupDesc,
                groupName,
                groupId,
                openSearch,
                groupRule,
                joinType,
                enableHistoryMsg
            )

            if (json != null) {
                val jsonObject = JSONObject(json)
                if (jsonObject.getString("result") == "00") {
                    // Check the old group icon against the new one
                    val groupIcon = group.groupIconUrl
                    // getString throws when a successful response has no groupIcon, so that case
                    // ends in the catch as a generic error before anything local changes.
                    val newGroupIcon = jsonObject.getString("groupIcon")

                    // This runs before groupIconUrl is overwritten, so checkGroupIcon receives the
                    // old and new URLs side by side.
                    viewModel.checkGroupIcon(context, groupId, groupIcon, newGroupIcon)

                    // Save the updated group
                    group.groupIconUrl = newGroupIcon
                    group.groupName = groupName
                    group.openSearch = openSearch
                    group.enableHistoryMsg = enableHistoryMsg
                    group.joinType = joinType

                    // If saving throws, the server already holds the new settings and the object
                    // is already changed, but the catch still posts Error.
                    GroupManager.getInstance().saveGroup(context, group)

                    viewModel.updateGroup.postValue(
                        GroupManagerFragmentViewModel.UpdateGroupResult.Success
                    )
                } else {
                    val serverMsg = jsonObject.optString("text")
                    viewModel.updateGroup.postValue(GroupManagerFragmentViewModel.UpdateGroupResult.Error(serverMsg))
                }
            } else {
                val serverMsg = context.getString(R.string.serverError)
                viewModel.updateGroup.postValue(GroupManagerFragmentViewModel.UpdateGroupResult.Error(serverMsg))
            }
        } catch (e: Exception) {
            val errorMsg = e.message
            val serverMsg = context.getString(R.string.serverError)
            viewModel.updateGroup.postValue(GroupManagerFragmentViewModel.UpdateGroupResult.Error(serverMsg))
        }
    }
}
