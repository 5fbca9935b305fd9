/*
 * Sends an invitation for a list of members to a named group and publishes the result on the group
 * filter view model's invite flow. Only a reply whose "result" field is "00" produces Success. Any
 * other value yields an Error carrying the server's "text" field, while a null reply or any thrown
 * exception yields an Error with the generic server error string.
 */
package com.ixvinix.talrenor.ui.enterprise.viewmodel

import android.content.Context
import app.chatroom.history.GroupClient
import com.talrenor.R
import org.json.JSONObject

class InviteGroupFetcher(
    private val viewModel: EnterpriseGroupFilterFragmentViewModel,
    private val memberList: ArrayList<String>,
    private val context: Context,
    private val groupName: String
) {
    suspend fun fetch() {
        try {
            viewModel.TAG
            memberList.size
            val resultString = GroupClient(context).inviteMembers(
                context, groupName, memberList
            )
            // A null response emits Error with the server error message.
            if (resultString != null) {
                val jsonResult = JSONObject(resultString)
                // A missing "result" key makes getString throw, so that case lands in the catch
                // block.
                val result: String = jsonResult.getString("result")

                if (result == "00") {
                    viewModel._inviteGroup.emit(
                        EnterpriseGroupFilterFragmentViewModel.InviteGroupResult.Success
                    )
                } else {
                    // The server message is passed through unchanged.
                    val message: String = jsonResult.optString("text")
                    viewModel._inviteGroup.emit(
                        EnterpriseGroupFilterFragmentViewModel.InviteGroupResult.Error(
                            message
                        )
                    )
                }
            } else {
                viewModel._inviteGroup.emit(
                    EnterpriseGroupFilterFragmentViewModel.InviteGroupResult.Error(
                        context.getString(R.string.serverError)
                    )
                )
            }
        } catch (e: Exception) {
            viewModel._inviteGroup.emit(
                EnterpriseGroupFilterFragmentViewModel.InviteGroupResult.Error(
                    context.getString(
                        R.string.serverError
                    )
                )
            )
        }
    }
}
