/*
 * Builds the list offered when tagging people in a group chat and hands it to RefreshTagSpans on
 * the main dispatcher. run resolves each id in group.members through MemberManager, dropping ids
 * that return no member, and sorts the members by upper-cased display name. It then places an
 * "All" entry carrying the group id ahead of the member entries.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import com.ixvinix.talrenor.ui.chatroom.component.TagMemberHelper.TagMember
import com.ixvinix.talrenor.global.component.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.account.MemberManager
import app.chat.ChatRoom
import app.chat.Member

class LoadTagMembers(
    private val group: ChatRoom,
    private val helper: TagMemberHelper,
    private val nickName: String
) {
    suspend fun run() {
        val members = mutableListOf<Member>()
        group.members?.forEach { userId ->
            MemberManager.getInstance().getMemberByUserId2(helper.context, userId)?.let { member ->
                members.add(member)
            }
        }
        try {
            // If the comparator throws, the exception is logged and the list keeps whatever order
            // sortWith left it in.
            members.sortWith(Comparator { first, second ->
                TagMemberHelper.getDisplayName(first, nickName).uppercase().compareTo(TagMemberHelper.getDisplayName(second, nickName).uppercase())
            })
        } catch (e: Exception) {
            LogUtil.logException(e)
        }
        // Holds only the ids of resolved members; RefreshTagSpans removes tag spans whose id is
        // neither among these nor the group's.
        val filterIds = arrayListOf<String>().apply {
            members.map {
                it.userId
            }.toCollection(this)
        }
        val tagMembers = arrayListOf<TagMember>()
        tagMembers.add(TagMember(group.groupId, "All", "All", null, true))
        members.forEach { member: Member ->
            member.userId.let { id ->
                if (member.serverNickName == null) {
                    LogUtil.logException(IllegalAccessException("$id ServerNickName is Null."))
                }
                val displayName = TagMemberHelper.getDisplayName(member, nickName)
                val nickName = member.serverNickName ?: ""
                tagMembers.add(TagMember(id, displayName, nickName, member))
            }
        }
        withContext(Dispatchers.Main) {
            // Here nickName is the constructor value, not the per-member local, and
            // RefreshTagSpans passes it to the adapter as the enterprise user id.
            RefreshTagSpans(helper, nickName, tagMembers, group, filterIds).run()
        }
    }
}
