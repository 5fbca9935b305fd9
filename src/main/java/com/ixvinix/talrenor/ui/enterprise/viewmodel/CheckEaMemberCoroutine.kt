/*
 * Asks GroupClient which of the given user IDs belong to the enterprise eaId and emits exactly one
 * CheckEaMemberResult on the view model's flow. A "00" result splits userList into invite and
 * reject lists; any other result, a null response or an exception emits an Error.
 */
package com.ixvinix.talrenor.ui.enterprise.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import app.chatroom.history.GroupClient
import org.json.JSONObject

private const val TAG = "CheckEaMemberCoroutine"

internal suspend fun CheckEaMemberCoroutine(
    model: EnterpriseAddressBookViewModel,
    eaId: String?,
    userIds: List<String>,
    context: Context,
) {
    try {
        val response = GroupClient(context).checkEaMember(eaId, userIds)
        if (response != null) {
            val jsonObject = JSONObject(response)
            val result = jsonObject.getString("result")
            // For any other result the response's "text" becomes the error message, or an empty
            // string if absent.
            if (result == "00") {
                val memberIds = mutableListOf<String>()
                val nonMemberIds = mutableListOf<String>()
                val jsonArray = jsonObject.optJSONArray("userList")
                // A missing userList gives a bound of 0, so Success carries two empty lists.
                for (i in 0 until (jsonArray?.length() ?: 0)) {
                    val userObj = jsonArray?.optJSONObject(i)
                    val userId = userObj?.optString("userId")
                    // Only an isMember of exactly "0" rejects; "1", any other value or a missing
                    // field invites.
                    if (userObj?.optString("isMember") == "0") {
                        nonMemberIds.add(userId!!)
                    } else {
                        memberIds.add(userId!!)
                    }
                }
                model._checkEaMember.emit(
                    EnterpriseAddressBookViewModel.CheckEaMemberResult.Success(
                        inviteList = ArrayList(memberIds),
                        rejectList = ArrayList(nonMemberIds)
                    )
                )
            } else {
                val text = jsonObject.optString("text")
                model._checkEaMember.emit(
                    EnterpriseAddressBookViewModel.CheckEaMemberResult.Error(
                        text
                    )
                )
            }
        } else {
            model._checkEaMember.emit(
                EnterpriseAddressBookViewModel.CheckEaMemberResult.Error(
                    context.getString(R.string.serverError)
                )
            )
        }
    } catch (e: Exception) {
        // A missing "result" key makes getString throw, so it ends here as a server error.
        LogUtil.e(TAG, e.message.toString())
        model._checkEaMember.emit(
            EnterpriseAddressBookViewModel.CheckEaMemberResult.Error(
                context.getString(R.string.serverError)
            )
        )
    }
}
