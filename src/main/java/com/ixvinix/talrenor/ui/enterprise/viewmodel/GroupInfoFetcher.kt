/*
 * Queries one group from the server and publishes the outcome on the address-book view model's
 * group info flow, either as Success with member lists or as Error with a message. The JSON reply
 * is parsed against the locally stored group, and enterprise member names may be updated before
 * the result is emitted. A null reply, a non-matching result code and any thrown exception each
 * end in an Error emission.
 */
package com.ixvinix.talrenor.ui.enterprise.viewmodel

import app.account.GroupManager
import app.account.MemberManager
import android.content.Context
import android.text.TextUtils
import app.chatroom.history.GroupClient
import com.talrenor.R
import com.ixvinix.talrenor.ui.group.utils.GroupParserManager
import org.json.JSONObject

class GroupInfoFetcher(
    private val viewModel: EnterpriseAddressBookViewModel,
    private val groupId: String,
    private val context: Context
) {
    suspend fun fetch() {
        try {
            val resultString = GroupClient(context).queryGroup(groupId)
            if (resultString != null) {
                val jsonResult = JSONObject(resultString)
                // getString throws if "result" is missing, and the catch block turns that into the
                // generic server error.
                val result: String = jsonResult.getString("result")
                if (result == "00") {
                    val group = GroupManager.getInstance().getGroup(context, groupId)
                    val parsedGroup = GroupParserManager.getInstance().parseByManageGroup(context, jsonResult, group)
                    if (!TextUtils.isEmpty(parsedGroup.enterpriseAccount)) {
                        MemberManager.getInstance().updateEnterpriseAccountNames(context, parsedGroup.enterpriseAccount, parsedGroup.groupUserEmpNameList)
                    }
                    // The success list puts groupUserId first, followed by every entry of
                    // groupUserList, so id "a" with list ["b","c"] gives ["a","b","c"]. Pending
                    // users are passed separately.
                    val mutableList = arrayListOf<String>()
                    mutableList.add(parsedGroup.groupUserId)
                    mutableList.addAll(parsedGroup.groupUserList)
                    viewModel._queryGroupInfo.emit(
                        EnterpriseAddressBookViewModel.GroupInfoResult.Success(
                            mutableList,
                            parsedGroup.groupPendingUserList
                        )
                    )
                } else {
                    // The server's own text becomes the error message, and optString does not
                    // throw when the field is absent.
                    val message: String = jsonResult.optString("text")
                    viewModel._queryGroupInfo.emit(
                        EnterpriseAddressBookViewModel.GroupInfoResult.Error(
                            message
                        )
                    )
                }
            } else {
                viewModel._queryGroupInfo.emit(
                    EnterpriseAddressBookViewModel.GroupInfoResult.Error(
                        context.getString(
                            R.string.serverError
                        )
                    )
                )
            }
        } catch (e: Exception) {
            viewModel._queryGroupInfo.emit(
                EnterpriseAddressBookViewModel.GroupInfoResult.Error(
                    context.getString(
                        R.string.serverError
                    )
                )
            )
        }
    }
}
