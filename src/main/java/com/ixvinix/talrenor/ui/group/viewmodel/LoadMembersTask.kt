/*
 * Builds the sectioned member list for one group by resolving the owner, the members and the
 * pending applicants through viewModel.getMembers. It posts the non-empty sections to members and
 * posts to isOwner whether the signed-in user owns the group. The view model's isLoading flag
 * makes a second call return at once while one is running, and finally clears it on every path.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.util.Log
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.group.component.GroupObject

class LoadMembersTask(
    private val viewModel: GroupMemberFragmentViewModel,
    private val group: GroupObject?
) {
    suspend fun execute() {
        if (viewModel.isLoading) return

        viewModel.isLoading = true
        try {
            val dataList = mutableListOf<GroupMemberFragmentViewModel.MemberData>()

            // A null group makes this throw, so the catch only logs it and neither members nor
            // isOwner is posted.
            val ownerId = group!!.groupUserId
            val ownerListId = mutableListOf<String>()
            ownerListId.add(ownerId)

            // 加入網管或代表的人
            val ownerList = viewModel.getMembers(ownerListId)
            // Empty sections are skipped: with the owner found, no crew and two applicants, the
            // posted list is Leader then Attending.
            if (ownerList.isNotEmpty()) {
                dataList.add(GroupMemberFragmentViewModel.MemberData.Leader(ownerList))
            }

            // 加入成員
            val crewListId = group.groupUserList
            val crewList = viewModel.getMembers(crewListId)
            if (crewList.isNotEmpty()) {
                dataList.add(GroupMemberFragmentViewModel.MemberData.Crew(crewList))
            }

            // 加入申請中
            val attendingListId: List<String> = group.groupPendingUserList
            val attendingList = viewModel.getMembers(attendingListId)
            if (attendingList.isNotEmpty()) {
                dataList.add(
                    GroupMemberFragmentViewModel.MemberData.Attending(
                        attendingList
                    )
                )
            }

            viewModel.members.postValue(dataList)
            viewModel.isOwner.postValue(group.groupUserId == AppPreferences2.getUserId())
        } catch (e: Exception) {
            val errorMsg = e.message
            Log.e("LoadMembersTask", "Failed to load group members: $errorMsg", e)
        } finally {
            viewModel.isLoading = false
        }
    }
}
