/*
 * Backs a screen for removing members from a group. It builds sectioned rows of members, filtered
 * by an optional search, and deletes the chosen members. DeleteMembersRequest and
 * GroupMemberListLoader do the work on the IO dispatcher. They are handed the view model, so they
 * can reach its internal mutable holders and addToModelList. The search text is lowercased once
 * before loading. Each display name is lowercased with the same default locale when compared.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import app.account.GroupManager
import app.account.MemberManager
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.Member
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import java.util.Locale

class GroupMemberRemoveFragmentViewModel : ViewModel() {
    internal val tagName = "GroupMemberRemoveFragmentViewModel"

    /**
     * The list rows. A Header starts a section, and each MemberItem holds one member under it.
     */
    sealed class MemberRemoveModel {
        data class Header(val name: String) : MemberRemoveModel()
        data class MemberItem(val member: Member) : MemberRemoveModel()
    }

    internal val mutableEnterpriseUserId = MutableLiveData<String>()
    val enterpriseUserId: LiveData<String> = mutableEnterpriseUserId

    internal val mutableMemberList = MutableLiveData<List<MemberRemoveModel>>()
    val memberList: LiveData<List<MemberRemoveModel>> = mutableMemberList

    sealed class DeleteMembersResult {
        object Success : DeleteMembersResult()
        data class Error(val msg: String): DeleteMembersResult()
    }
    /**
     * Carries one-shot outcomes. With no replay, a collector that subscribes later does not see
     * earlier results.
     */
    internal val _deleteMembers = MutableSharedFlow<DeleteMembersResult>()
    val deleteMembers: SharedFlow<DeleteMembersResult> = _deleteMembers

    fun deleteGroupMember(context: Context, groupId: String, userIds: String) {
        viewModelScope.launch(Dispatchers.IO) {
            DeleteMembersRequest(this@GroupMemberRemoveFragmentViewModel, groupId, userIds, context).execute()
        }
    }

    /**
     * Lowercasing here means the plain contains check in addToModelList acts as a case-insensitive
     * match. A null search means no filter.
     */
    fun loadGroupMemberList(context: Context, groupId: String, searchWords: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            GroupMemberListLoader(this@GroupMemberRemoveFragmentViewModel, groupId,
                searchWords?.lowercase(Locale.getDefault()), context).load()
        }
    }

    /**
     * Builds one section of rows. Empty userIds give an empty list. Otherwise a header is always
     * added, even if no member resolves or matches the search. For example, with names "bob" and
     * "Al" and search "a", the case-sensitive sort puts "Al" first, and the rows are [Header, Al].
     */
    internal fun addToModelList(
        context: Context,
        headerName: String,
        userIds: List<String>,
        searchWords: String?
    ): List<MemberRemoveModel> {
        val modelList = ArrayList<MemberRemoveModel>()
        if (userIds.isNotEmpty()) {
            val members = ArrayList<Member>()
            for (userId in userIds) {
                val member = MemberManager.getInstance().getMember(context, userId)
                if (member != null) {
                    members.add(member)
                }
            }
            if (members.isNotEmpty()) {
                val compareMembers: (Member, Member) -> Int = { first, second ->
                    first.displayName.compareTo(second.displayName)
                }
                members.sortWith(Comparator(compareMembers))
            }
            modelList.add(MemberRemoveModel.Header(headerName))
            for (member in members) {
                if (searchWords == null) {
                    modelList.add(MemberRemoveModel.MemberItem(member))
                    continue
                }
                val displayName: String = member.displayName
                // Both sides are already lowercased, so a case-sensitive check is enough here.
                if (displayName.lowercase(Locale.getDefault()).contains(searchWords, ignoreCase = false)) {
                    modelList.add(MemberRemoveModel.MemberItem(member))
                }
            }
        }
        return modelList
    }
}
