/*
 * Asks the server to close a group and reports the outcome to dissolveGroup as Loading, then
 * Success or Error. An accepted reply updates the stored group status before Success is posted. A
 * null reply or any exception yields the generic server error string.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import app.account.GroupManager
import app.chatroom.history.GroupClient
import com.talrenor.R
import org.json.JSONObject

internal class DissolveGroupContinuation(
    private val groupId: String,
    private val viewModel: ChatRoomFragmentViewModel,
    private val context: Context
) {
    suspend fun run() {
        try {
            viewModel.dissolveGroup.postValue(ChatRoomFragmentViewModel.DissolveGroupResult.Loading)

            val response: String? = GroupClient(context).closeGroup(groupId)
            if (response != null) {
                val json = JSONObject(response)
                // getString throws when the reply has no result key, and the catch turns that into
                // the server error; text is read with optString, which does not throw.
                if (json.getString("result") == "00") {
                    GroupManager.getInstance().run {
                        // The status is updated before Success is posted, so observers already
                        // find it stored.
                        updateGroupStatus(context, groupId, "4", true)
                    }
                    viewModel.dissolveGroup.postValue(ChatRoomFragmentViewModel.DissolveGroupResult.Success)
                } else {
                    viewModel.dissolveGroup.postValue(ChatRoomFragmentViewModel.DissolveGroupResult.Error(json.optString("text")))
                }
            } else {
                viewModel.dissolveGroup.postValue(ChatRoomFragmentViewModel.DissolveGroupResult.Error(context.getString(R.string.serverError)))
            }
        } catch (e: Exception) {
            viewModel.dissolveGroup.postValue(ChatRoomFragmentViewModel.DissolveGroupResult.Error(context.getString(R.string.serverError)))
        }
    }
}
