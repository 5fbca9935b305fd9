/*
 * Asks the group server which of the given user ids belong to the enterprise account, then keeps
 * the ids this device knows and splits them into members and non-members. The outcome goes to the
 * view model's mutableCheckEaMember flow. checkEaMember suspends on emit, so it must be called
 * from a coroutine.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.group.viewmodel.GroupTypeChooserFragmentViewModel.CheckEaMemberResult.Error
import com.ixvinix.talrenor.ui.group.viewmodel.GroupTypeChooserFragmentViewModel.CheckEaMemberResult.Success
import app.account.MemberManager
import app.chatroom.history.GroupClient
import org.json.JSONObject

class CheckEaMemberCoroutine(
    private val context: Context,
    private val eaAccount: String,
    private val userIds: ArrayList<String>,
    private val viewModel: GroupTypeChooserFragmentViewModel
) {
    private val tag = LogUtil.getTag(CheckEaMemberCoroutine::class.java)
    /**
     * This emits Success or Error. An exception is logged and reported as Error with the local
     * serverError text, for example when "result" is absent and getString throws.
     */
    suspend fun checkEaMember() {
        try {
            val groupClient = GroupClient(context)
            val response = groupClient.checkEaMember(eaAccount, userIds)
            if (response != null) {
                val jsonObject = JSONObject(response)
                // Only the code "00" counts as success. Any other code is reported with the
                // server's own "text" field, which may be empty.
                if (jsonObject.getString("result") == "00") {
                    val members = ArrayList<MemberInfoParcelable>()
                    val nonMembers = ArrayList<MemberInfoParcelable>()
                    val jsonArrayUser = jsonObject.optJSONArray("userList")
                    // A reply without a userList still succeeds, with two empty lists.
                    if (jsonArrayUser != null) {
                        for (i in 0 until jsonArrayUser.length()) {
                            val jsonUser = jsonArrayUser.optJSONObject(i)
                            val userId = jsonUser.optString("userId")
                            val isMember = jsonUser.optString("isMember")
                            // Users that MemberManager cannot resolve are left out of both lists,
                            // so the two lists together can hold fewer entries than userList.
                            val member = MemberManager.getInstance().getMemberByUserId2(context, userId)
                            if (member != null) {
                                val fans = member.findAccountInfo(eaAccount)
                                // The email comes from the member's account info for eaAccount and
                                // is null when the member has no such info.
                                val memberInfoParcelable = MemberInfoParcelable(userId, member.getDisplayNameFor(eaAccount), fans?.email)
                                // Only the exact string "0" marks a non-member. Any other value,
                                // or a missing isMember field, puts the user in members.
                                if (isMember == "0") {
                                    nonMembers.add(memberInfoParcelable)
                                } else {
                                    members.add(memberInfoParcelable)
                                }
                            }
                        }
                    }
                    viewModel.mutableCheckEaMember.emit(Success(members, nonMembers))
                } else {
                    val errorMessage = jsonObject.optString("text")
                    viewModel.mutableCheckEaMember.emit(Error(errorMessage))
                }
            } else {
                // A null response means no usable reply, so the local serverError text is shown
                // instead of a server message.
                val errorMessage = context.getString(R.string.serverError)
                viewModel.mutableCheckEaMember.emit(Error(errorMessage))
            }
        } catch (e: Exception) {
            LogUtil.debug(tag, e.message)
            viewModel.mutableCheckEaMember.emit(Error(context.getString(R.string.serverError)))
        }
    }
}
