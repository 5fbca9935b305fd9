/*
 * Fetches a group's details from the server, merges them with the locally stored group and emits
 * member lists to the view model's _queryGroupInfo flow. On result "00" the reply is parsed
 * against the local record and enterprise-account names are refreshed when the parsed group has an
 * enterprise account. It then emits Success with the member IDs and the pending user list. Other
 * codes emit Error with the reply's text, and a null reply or any exception emits the server error
 * string.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import app.account.GroupManager
import app.account.MemberManager
import android.content.Context
import android.text.TextUtils
import app.chatroom.history.GroupClient
import com.talrenor.R
import com.ixvinix.talrenor.ui.group.utils.GroupParserManager
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class QueryGroupInfoSuspendLambda(
    private val viewModel: GroupChooseFriendListFragmentViewModel,
    private val groupID: String,
    private val context: Context
): suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val result = GroupClient(context).queryGroup(groupID)
            if (result != null) {
                val jsonObject = JSONObject(result)
                if (jsonObject.getString("result") == "00") {
                    // The local record is passed into the parser so the parsed group is built
                    // against it.
                    val localGroup = GroupManager.getInstance().getGroup(context, groupID)
                    val remoteGroup = GroupParserManager.getInstance().parseByManageGroup(context, jsonObject, localGroup)
                    // TextUtils.isEmpty is true for both null and "", so names are updated only
                    // when an enterprise account is set.
                    if (!TextUtils.isEmpty(remoteGroup.enterpriseAccount)) {
                        MemberManager.getInstance().updateEnterpriseAccountNames(context, remoteGroup.enterpriseAccount, remoteGroup.groupUserEmpNameList)
                    }
                    // groupUserId is always the first entry and groupUserList follows. Nothing
                    // removes duplicates, so an ID found in both appears twice.
                    val groupMembers = ArrayList<String>().apply {
                        add(remoteGroup.groupUserId)
                        addAll(remoteGroup.groupUserList)
                    }
                    viewModel._queryGroupInfo.emit(GroupChooseFriendListFragmentViewModel.GroupInfoResult.Success(groupMembers, remoteGroup.groupPendingUserList))
                }
                else {
                    val mag = jsonObject.optString("text")
                    viewModel._queryGroupInfo.emit(GroupChooseFriendListFragmentViewModel.GroupInfoResult.Error(mag))
                }
            }
            else {
                viewModel._queryGroupInfo.emit((GroupChooseFriendListFragmentViewModel.GroupInfoResult.Error(context.getString(R.string.serverError))))
            }
        }
        catch (e: Exception) {
            // This also catches JSON errors and failures inside the parser or the name update, all
            // reported as the same server error.
            viewModel._queryGroupInfo.emit((GroupChooseFriendListFragmentViewModel.GroupInfoResult.Error(context.getString(R.string.serverError))))
        }
    }
}
