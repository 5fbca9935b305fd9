/*
 * Creates a group on the server, records it locally through GroupManager and posts the outcome on
 * createGroup. The local record is written only after a "00" result, using the server-assigned
 * groupId and icon URL along with the caller's inputs. Other results, null responses and
 * exceptions post an Error and write nothing locally. The success message depends on whether the
 * group belongs to an enterprise whose address book is closed.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import app.account.GroupManager
import app.chatroom.history.GroupClient
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.group.viewmodel.GroupCreateFragmentViewModel.CreateGroupResult
import org.json.JSONObject

internal suspend fun GroupCreateFragmentViewModel.createGroupCoroutine(
    groupName: String,
    groupCategory: String,
    enterpriseId: String?,
    isBusiness: Boolean,
    ctx: Context,
    userId: String?,
    shareHistory: Boolean,
    imagePath: String,
    groupDescription: String?
) {
    try {
        LogUtil.d(tagName, "createGroup")
        val groupClient = GroupClient(ctx)
        val response = groupClient.createGroup(
            groupCategory,
            userId,
            groupName,
            shareHistory,
            imagePath,
            groupDescription,
            enterpriseId,
            isBusiness
        )
        if (response != null) {
            val json = JSONObject(response)
            val result = json.getString("result")
            if (result == "00") {
                // Both fields are read with optString, so a success body without them yields empty
                // strings, which are still stored and posted.
                val groupId = json.optString("groupId")
                val imageUrl = json.optString("groupIcon")
                // This call receives both the server icon URL and the local imagePath that was
                // uploaded. It takes the user id from AppPreferences2 rather than from the userId
                // argument.
                GroupManager.getInstance().createGroup2(
                    ctx,
                    groupId,
                    groupName,
                    groupCategory,
                    imageUrl,
                    "1",
                    imagePath,
                    AppPreferences2.getUserId(),
                    1,
                    enterpriseId,
                    shareHistory,
                    isBusiness,
                    true
                )
                // Enterprise groups whose address book is closed get a different success message
                val successMsg = if (!enterpriseId.isNullOrEmpty() && !EnterprisePreferences.getInstance(ctx).isOpenAddressBook(enterpriseId)) {
                    // For example, enterpriseId "e1" with its address book closed picks this
                    // message. A null or empty id short-circuits before EnterprisePreferences is
                    // consulted and falls to the generic message.
                    ctx.getString(R.string.Enterprise_creategroup_success_not_open_AddressBook)
                } else {
                    ctx.getString(R.string.group_create_success_msg)
                }
                createGroup.postValue(
                    CreateGroupResult.Success(
                        groupId,
                        groupName,
                        enterpriseId,
                        successMsg
                    )
                )
            } else {
                val errorMsg = json.optString("text")
                createGroup.postValue(CreateGroupResult.Error(errorMsg))
            }
        } else {
            createGroup.postValue(CreateGroupResult.Error(ctx.getString(R.string.serverError)))
        }
    } catch (e: Exception) {
        LogUtil.e(
            tagName,
            "exception=${e.message}"
        )
        createGroup.postValue(
            CreateGroupResult.Error(
                ctx.getString(R.string.serverError)
            )
        )
    }
}
