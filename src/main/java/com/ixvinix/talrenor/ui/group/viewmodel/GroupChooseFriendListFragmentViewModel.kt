/*
 * Requests group membership lists and sends invitations, publishing each outcome through a shared
 * flow. Both public methods launch a suspend lambda on the IO dispatcher in viewModelScope and
 * pass it this view model.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class GroupChooseFriendListFragmentViewModel : ViewModel() {
    private val tagName = "GroupChooseFriendListFragmentViewModel"

    /**
     * Created with no replay and no buffer. If nobody is collecting, an emitted value is lost. If
     * collectors exist, emit suspends until all of them have taken the value.
     */
    internal val _queryGroupInfo = MutableSharedFlow<GroupInfoResult>()

    val queryGroupInfo: SharedFlow<GroupInfoResult> = _queryGroupInfo

    internal val _inviteGroup = MutableSharedFlow<InviteGroupResult>()

    /**
     * This is the same flow object as _inviteGroup, exposed under its mutable type.
     */
    val inviteGroup: MutableSharedFlow<InviteGroupResult> = _inviteGroup

    sealed class InviteGroupResult {
        object Success : InviteGroupResult()
        data class Error(val msg: String) : InviteGroupResult()
    }

    sealed class GroupInfoResult {
        data class Success(
            val joinList: ArrayList<String>,
            val pendingList: ArrayList<String>
        ) : GroupInfoResult()

        data class Error(val msg: String) : GroupInfoResult()
    }


    fun inviteGroup(context: Context, groupId: String, userList: ArrayList<String>) {
        // The user list and group id are handed to the block as given.
        viewModelScope.launch(Dispatchers.IO, block = InviteGroupSuspendLambda(this, userList, context, groupId))
    }

    fun queryGroupInfo(context: Context, groupId: String) {
        viewModelScope.launch(Dispatchers.IO, block = QueryGroupInfoSuspendLambda(this, groupId, context))
    }

}
