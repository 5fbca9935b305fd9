/*
 * Sends a request to join a group, updates the locally stored group when the server accepts it,
 * and posts the outcome to the view model's addGroup LiveData. An instance is a suspend function
 * of a CoroutineScope, so it can be handed to a coroutine builder as its block; the scope it
 * receives is not used. The reply is read as JSON. Result codes "00" and "11" count as success and
 * set different statuses, any other code posts an Error with the reply's text, and a null reply or
 * any exception posts the server error string.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import app.account.ChatRoomManager
import app.account.GroupManager
import android.content.Context
import app.chatroom.history.GroupClient
import com.talrenor.R
import com.ixvinix.talrenor.ui.group.component.GroupObject
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class ApplyGroupSuspendLambda(
    private val groupObject: GroupObject,
    private val applyHistory: Boolean,
    private val context: Context,
    private val message: String,
    private val viewModel: GroupApplyAddFragmentViewModel

) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val groupID = groupObject.groupId
            // The call's String reply is the only input to the branching below, and the request
            // carries whether history was asked for.
            val result = GroupClient(context).addGroupMember(groupID, message, applyHistory)
            if (result != null) {
                val jsonObject = JSONObject(result)
                // getString throws a JSONException when "result" is missing, which lands in the
                // catch and posts the server error.
                val resultCode = jsonObject.getString("result")
                val mag = jsonObject.optString("text")
                if (resultCode == "00" || resultCode == "11") {
                    // For example, a reply with result "11" stores status "2" and one with "00"
                    // stores "1", before the record is written.
                    if (resultCode == "11") {
                        groupObject.groupStatus = "2"
                    } else {
                        groupObject.groupStatus = "1"
                    }
                    groupObject.applyHistoryMsg = applyHistory
                    // An existing group is saved with the new status and history flag, while an
                    // unknown one is created from the same fields.
                    if (GroupManager.getInstance().isGroupExists2(context, groupID)) {
                        GroupManager.getInstance().saveGroup(context, groupObject)
                    } else {
                        // isEa is "1" when the enterprise account is null or empty, otherwise "2".
                        val isEa = if (groupObject.enterpriseAccount.isNullOrEmpty()) "1" else "2"
                        GroupManager.getInstance().createGroup2(
                            context, groupObject.groupId, groupObject.groupName, isEa, groupObject.groupIconUrl, groupObject.groupStatus, groupObject.joinType,
                            groupObject.groupUserId, groupObject.usernum, groupObject.enterpriseAccount, groupObject.isOpenSearch, groupObject.isEnableHistoryMsg, true
                        )
                        // The chat room name is synced to the group name only when a group was
                        // newly created here.
                        ChatRoomManager.getInstance().updateRoomNameByGroupId(context, groupID, groupObject.groupName)
                    }
                    // postValue works from a background thread. The message comes from optString,
                    // so it is empty when the reply has no "text".
                    viewModel.addGroup.postValue(GroupApplyAddFragmentViewModel.AddGroupResult.Success(mag))
                }
                else {
                    viewModel.addGroup.postValue(GroupApplyAddFragmentViewModel.AddGroupResult.Error(mag))
                }
            }
            else {
                viewModel.addGroup.postValue(GroupApplyAddFragmentViewModel.AddGroupResult.Error(context.getString(R.string.serverError)))
            }
        }
        catch (e: Exception) {
            // failures are reported as a server error
            viewModel.addGroup.postValue(GroupApplyAddFragmentViewModel.AddGroupResult.Error(context.getString(R.string.serverError)))
        }
    }
}
