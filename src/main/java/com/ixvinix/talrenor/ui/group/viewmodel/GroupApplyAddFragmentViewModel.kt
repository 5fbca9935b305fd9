package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.group.icon.GroupIconLoader
import app.group.icon.LeaderIconLoader
import app.chat.Member
import com.ixvinix.talrenor.ui.chatroom.component.SingleLiveEvent
import com.ixvinix.talrenor.ui.group.component.GroupObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each load method starts its task on Dispatchers.IO inside viewModelScope, so the work is
 * cancelled when this ViewModel is cleared.
 */
class GroupApplyAddFragmentViewModel : ViewModel() {
    private val tagName = "GroupApplyAddFragmentViewModel"

    /**
     * These events are public so the tasks, which receive this ViewModel, can post results into
     * them.
     */
    val groupInfo = SingleLiveEvent<GroupObject>()
    val groupLeaderMember = SingleLiveEvent<Member>()
    val groupIcon = SingleLiveEvent<Bitmap>()
    val leaderIcon = SingleLiveEvent<Bitmap>()

    /**
     * Kept private so only this class assigns results; observers read them through addGroup and
     * rejectGroup.
     */
    private val addGroupEvent = SingleLiveEvent<AddGroupResult>()
    private val rejectGroupEvent = SingleLiveEvent<RejectGroupResult>()

    val addGroup: SingleLiveEvent<AddGroupResult>
        get() = addGroupEvent

    val rejectGroup: SingleLiveEvent<RejectGroupResult>
        get() = rejectGroupEvent

    sealed class AddGroupResult {
        data class Success(val msg: String) : AddGroupResult()
        data class Error(val msg: String) : AddGroupResult()
    }

    sealed class RejectGroupResult {
        object Success : RejectGroupResult()
        data class Error(val msg: String) : RejectGroupResult()
    }

    /**
     * The result is posted as AddGroupResult.Success with the message the task hands back.
     */
    fun addGroup(
        context: Context,
        groupObject: GroupObject,
        addPwd: String,
        applyHistoryMsg: Boolean
    ) {
        // Ordinary launch parameters are passed after the ViewModel, so their order must match the
        // task's run signature.
        viewModelScope.launch(Dispatchers.IO) {
            ApplyGroupSuspendTask().run(this@GroupApplyAddFragmentViewModel, context, groupObject, addPwd, applyHistoryMsg){
                // The event value is set on Dispatchers.Main because LiveData's value setter must
                // run on the main thread.
                viewModelScope.launch(Dispatchers.Main) { addGroupEvent.value = AddGroupResult.Success(it) }
            }
        }
    }

    fun loadGroupIcon(context: Context, groupObject: GroupObject) {
        viewModelScope.launch(Dispatchers.IO) {
            GroupIconLoader().run(this@GroupApplyAddFragmentViewModel, groupObject, context)
        }
    }

    fun loadLeaderIcon(context: Context, member: Member) {
        viewModelScope.launch(Dispatchers.IO) {
            LeaderIconLoader().run(this@GroupApplyAddFragmentViewModel, context, member)
        }
    }

    fun loadLeaderMember(context: Context, userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            LoadGroupLeaderMemberSuspendTask().run(this@GroupApplyAddFragmentViewModel, userId, context)
        }
    }

    /**
     * This runs the same GroupIconLoader as loadGroupIcon, with the same arguments.
     */
    fun queryGroupInfo(context: Context, localObj: GroupObject) {
        viewModelScope.launch(Dispatchers.IO) {
            GroupIconLoader().run(this@GroupApplyAddFragmentViewModel, localObj, context)
        }
    }

    fun rejectGroup(context: Context, groupObject: GroupObject, memberUserId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            RejectGroupSuspendTask().run(this@GroupApplyAddFragmentViewModel, context, groupObject, memberUserId)
        }
    }
}
