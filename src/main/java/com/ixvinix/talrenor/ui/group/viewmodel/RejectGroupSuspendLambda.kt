/*
 * Cancels a group join with a reason through GroupClient.cancelJoin and posts the outcome to the
 * view model's rejectGroup LiveData. When the reply's result is "00", the local group may be left,
 * depending on its status, and Success is posted. Other codes post Error with the reply's text,
 * and a null reply or any exception posts the server error string.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import app.account.GroupManager
import android.content.Context
import app.chatroom.history.GroupClient
import com.talrenor.R
import com.ixvinix.talrenor.ui.group.component.GroupObject
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class RejectGroupSuspendLambda(
    private val groupObject: GroupObject,
    private val reason: String,
    private val context: Context,
    private val viewModel: GroupApplyAddFragmentViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        groupObject.groupId
        try {
            // The third argument is passed as false.
            val result = GroupClient(context).cancelJoin(groupObject.groupId, reason, false)
            if (result != null) {
                val jsonObject = JSONObject(result)
                // A missing "result" key throws here and is reported through the catch.
                val resultCode = jsonObject.getString("result")
                if (resultCode == "00") {
                    // The local group record is left only when the status is not "1"; for status
                    // "1" the record stays as it is.
                    if (groupObject.groupStatus != "1") {
                        GroupManager.getInstance().leaveGroup(context, groupObject.groupId, true)
                    }
                    // Success is posted only after leaveGroup returns. If leaveGroup throws, the
                    // catch posts the server error even though the server replied "00".
                    viewModel.rejectGroup.postValue(GroupApplyAddFragmentViewModel.RejectGroupResult.Success)
                }
                else {
                    // optString yields an empty string when "text" is missing.
                    val mag = jsonObject.optString("text")
                    viewModel.rejectGroup.postValue(GroupApplyAddFragmentViewModel.RejectGroupResult.Error(mag))
                }
            }
            else {
                viewModel.rejectGroup.postValue(GroupApplyAddFragmentViewModel.RejectGroupResult.Error(context.getString(R.string.serverError)))
            }
        }
        catch (e: Exception) {
            // failures are reported as a server error
            viewModel.rejectGroup.postValue(GroupApplyAddFragmentViewModel.RejectGroupResult.Error(context.getString(R.string.serverError)))
        }
    }
}
