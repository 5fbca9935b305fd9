/*
 * Sends invitations for a list of users to a group and emits the outcome to the view model's
 * _inviteGroup flow. The reply is read as JSON. Result "00" emits Success, and any other code
 * emits Error with the reply's text.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import app.chatroom.history.GroupClient
import com.talrenor.R
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class InviteGroupSuspendLambda(
    private val viewModel: GroupChooseFriendListFragmentViewModel,
    private val userIdList: ArrayList<String>,
    private val context: Context,
    private val groupId: String?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // groupId may be null and is passed on unchanged.
            val result = GroupClient(context).inviteMembers(context, groupId, userIdList)
            // A null response reports a server error, as a thrown exception does.
            result?.let {
                val jsonObject = JSONObject(it)
                // A reply without "result" makes getString throw, so it ends in the catch as a
                // server error.
                when(jsonObject.getString("result")) {
                    "00" -> {
                        viewModel._inviteGroup.emit(GroupChooseFriendListFragmentViewModel.InviteGroupResult.Success)
                    }
                    else -> {
                        // optString gives an empty string when "text" is absent, so the Error
                        // message can be blank.
                        val mag = jsonObject.optString("text")
                        viewModel._inviteGroup.emit(GroupChooseFriendListFragmentViewModel.InviteGroupResult.Error(mag))
                    }
                }
            } ?: viewModel._inviteGroup.emit(GroupChooseFriendListFragmentViewModel.InviteGroupResult.Error(context.getString(R.string.serverError)))
        }
        catch (e: Exception) {
            viewModel._inviteGroup.emit(GroupChooseFriendListFragmentViewModel.InviteGroupResult.Error(context.getString(R.string.serverError)))
        }
    }
}
