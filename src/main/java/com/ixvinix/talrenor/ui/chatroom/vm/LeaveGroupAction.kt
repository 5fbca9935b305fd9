/*
 * Leaves a group through GroupClient and reports Loading, Success or Error on the view model's
 * leaveGroup LiveData. It uses postValue, which may be called from a background thread. A reply
 * whose "result" field is "00" counts as success and also removes the group locally through
 * groupManager. Any other reply surfaces its "text" field.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import app.chatroom.history.GroupClient
import com.talrenor.R
import org.json.JSONObject

class LeaveGroupAction(
    private val groupId: String,
    private val viewModel: ChatRoomFragmentViewModel,
    private val context: Context
) {
    suspend fun run() {

        try {
            viewModel.leaveGroup.postValue(ChatRoomFragmentViewModel.LeaveGroupResult.Loading)

            val result = GroupClient(context).leaveGroup(
                groupId
            )

            // A null reply gets the generic serverError text, as does any exception caught below,
            // such as unparseable JSON.
            if (result != null) {
                val resultJson = JSONObject(result)
                // getString throws when "result" is absent, which lands in the catch and yields
                // serverError.
                if (resultJson.getString("result") == "00") {
                    viewModel.groupManager.leaveGroup(context, groupId, true)
                    viewModel.leaveGroup.postValue(ChatRoomFragmentViewModel.LeaveGroupResult.Success)
                } else {
                    viewModel.leaveGroup.postValue(
                        ChatRoomFragmentViewModel.LeaveGroupResult.Error(
                            resultJson.optString("text")
                        )
                    )
                }
            } else {
                viewModel.leaveGroup.postValue(
                    ChatRoomFragmentViewModel.LeaveGroupResult.Error(
                        context.getString(R.string.serverError)
                    )
                )
            }
        } catch (e: Exception) {
            viewModel.leaveGroup.postValue(
                ChatRoomFragmentViewModel.LeaveGroupResult.Error(
                    context.getString(R.string.serverError)
                )
            )
        }
    }
}
