/*
 * Builds the member list for a schedule from user ids and publishes it through the view model's
 * state flow. Progress is emitted first, then each id is resolved through MemberManager. Ids with
 * no member are gathered and sent to UserInfoApiProcessor in one query, and after a zero result
 * code the same lookup is repeated for them. The current user and deleted user ids are left out,
 * and the list is sorted with ContactSorter before Success is emitted.
 */
package com.ixvinix.talrenor.ui.schedule.viewmodel

import app.account.MemberManager
import app.chat.Member
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import app.coroutines.ContactSorter

internal suspend fun loadMemberStatesCoroutine(
    viewModel: ScheduleMemberListFragmentViewModel,
    memberUserIds: List<String>
) {
    // If the context has been collected, the function returns before emitting anything, not even
    // Progress.
    val context = viewModel.appContext.get() ?: return

    // A set, so an unresolved id that appears twice in the input is queried once.
    val groupMembersRequired = HashSet<String>()
    val groupMembers = ArrayList<Member>()

    viewModel.state.emit(ScheduleMemberListFragmentViewModel.State.Progress)

    val removedUserIdList = MemberManager.getInstance().getDeletedUserIds(context)

    for (userId in memberUserIds) {
        val member = MemberManager.getInstance().getMemberByUserId2(context, userId)
        if (member != null) {
            if (!member.isMe && !removedUserIdList.contains(member.userId)) {
                groupMembers.add(member)
            }
        } else {
            groupMembersRequired.add(userId)
        }
    }

    if (!groupMembersRequired.isEmpty()) {
        var resultCode: Int
        try {
            // Unknown members are queried in one request, ids joined by '@'
            val userIds = StringBuilder()
            var index = 0
            for (userId in groupMembersRequired) {
                userIds.append(userId)
                // The '@' is only added between ids, so ids a and b give "a@b" with no trailing
                // separator.
                if (index < groupMembersRequired.size - 1) {
                    userIds.append("@")
                }
                index++
            }
            resultCode = UserInfoApiProcessor.queryMembers(context,
                userIds.toString())
        } catch (e: Exception) {
            // A thrown exception is treated as a non-zero code, so the unresolved ids are dropped
            // and Success still carries the members found locally.
            resultCode = -1
        }
        if (resultCode == 0) {
            for (userId in groupMembersRequired) {
                val member = MemberManager.getInstance().getMemberByUserId2(context, userId)
                // As in the local pass, re-fetched members are checked against the deleted
                // list.
                if (member != null && !member.isMe && !removedUserIdList.contains(member.userId)) {
                    groupMembers.add(member)
                }
            }
        }
    }
    groupMembers.sortWith(ContactSorter(context))

    viewModel.state.emit(ScheduleMemberListFragmentViewModel.State.Success(groupMembers))
}
