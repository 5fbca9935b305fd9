/*
 * Builds the rows for the member removal screen from the locally stored group. Current members
 * come first, then pending members, each under a section title from string resources. The rows are
 * posted to the view model's LiveData with postValue, so load can run off the main thread.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import com.talrenor.R
import app.account.GroupManager

class GroupMemberListLoader(
    private val viewModel: GroupMemberRemoveFragmentViewModel,
    private val groupId: String,
    private val currentUserId: String?,
    private val context: Context
) {
    fun load() {
        val groupManager = GroupManager.getInstance()
        val groupObject = groupManager.getGroup(context, groupId)
        val memberList = mutableListOf<GroupMemberRemoveFragmentViewModel.MemberRemoveModel>()
        // If the group is not found, the enterprise id is not posted. An empty list is still
        // posted, so observers see no rows rather than stale ones.
        if (groupObject != null) {
            viewModel.mutableEnterpriseUserId.postValue(groupObject.enterpriseAccount)
            val groupMemberList = viewModel.addToModelList(
                context,
                context.getString(R.string.group_member),
                groupObject.groupUserList,
                currentUserId
            )
            memberList.addAll(groupMemberList)
            // Pending members are appended after the member section, so their rows always follow
            // the current members.
            val groupPendingMemberList = viewModel.addToModelList(
                context,
                context.getString(R.string.group_list_pending_member_title),
                groupObject.groupPendingUserList,
                currentUserId
            )
            memberList.addAll(groupPendingMemberList)
        }
        viewModel.mutableMemberList.postValue(memberList)
    }
}
