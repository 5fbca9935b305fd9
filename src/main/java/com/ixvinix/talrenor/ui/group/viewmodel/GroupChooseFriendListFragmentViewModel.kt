package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * SharedFlow is created with no replay, so a result emitted before anyone collects is lost.
 */
class GroupChooseFriendListFragmentViewModel : ViewModel() {
    private val tagName = "GroupChooseFriendListFragmentViewModel"

    private val queryGroupInfoState = MutableSharedFlow<GroupInfoResult>()

    val queryGroupInfo: SharedFlow<GroupInfoResult> = queryGroupInfoState

    private val inviteGroupState = MutableSharedFlow<InviteGroupResult>()

    /**
     * This is typed as MutableSharedFlow, so collectors can also emit into it, unlike
     * queryGroupInfo.
     */
    val inviteGroup: MutableSharedFlow<InviteGroupResult> = inviteGroupState

    sealed class InviteGroupResult {
        object Success : InviteGroupResult()
        data class Error(val msg: String) : InviteGroupResult()
    }

    /**
     * Success carries two separate lists of user id strings, joinList and pendingList.
     */
    sealed class GroupInfoResult {
        data class Success(
            val joinList: ArrayList<String>,
            val pendingList: ArrayList<String>
        ) : GroupInfoResult()

        data class Error(val msg: String) : GroupInfoResult()
    }


    fun inviteGroup(context: Context, groupId: String, userList: ArrayList<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            // The first argument is named, so the positional arguments after it must match the
            // task's run parameters in order.
            InviteGroupSuspendTask().run(viewModel = this@GroupChooseFriendListFragmentViewModel, context, groupId, userList)
        }
    }

    fun queryGroupInfo(context: Context, groupId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            QueryGroupInfoSuspendTask().run(viewModel = this@GroupChooseFriendListFragmentViewModel, context, groupId)
        }
    }

}
