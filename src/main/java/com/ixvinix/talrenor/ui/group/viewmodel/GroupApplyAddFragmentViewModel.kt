/*
 * Backs the screen for applying to join a group or turning down an invitation. Every public method
 * launches a coroutine in viewModelScope on the IO dispatcher, so the work stays off the main
 * thread and is cancelled when the view model is cleared. The loaders and suspend lambdas are
 * handed this view model, which gives them access to its event fields. The UI observes those
 * SingleLiveEvent fields for group data, icons, the leader member and the outcome of an add or
 * reject.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.group.icon.GroupIconLoader
import app.group.icon.LeaderIconLoader
import app.account.MemberManager
import app.chat.Member
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.ui.chatroom.component.SingleLiveEvent
import com.ixvinix.talrenor.ui.group.component.GroupObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GroupApplyAddFragmentViewModel : ViewModel() {
    private val tagName = "GroupApplyAddFragmentViewModel"

    /**
     * Filled off the main thread, so any writer must use postValue rather than setValue.
     */
    val groupInfo = SingleLiveEvent<GroupObject>()
    val groupLeaderMember = SingleLiveEvent<Member>()
    val groupIcon = SingleLiveEvent<Bitmap>()
    val leaderIcon = SingleLiveEvent<Bitmap>()

    /**
     * Private backing events, handed out through the getters below so both names refer to the same
     * object.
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

    fun addGroup(
        context: Context,
        groupObject: GroupObject,
        addPwd: String,
        applyHistoryMsg: Boolean
    ) {
        // The block runs as the coroutine body on the IO dispatcher, with this view model passed
        // in alongside the request data.
        viewModelScope.launch(Dispatchers.IO, block = ApplyGroupSuspendLambda(groupObject, applyHistoryMsg, context, addPwd, this))
    }

    fun loadGroupIcon(context: Context, groupObject: GroupObject) {
        viewModelScope.launch(Dispatchers.IO) {
            // The loader does its work inside this IO coroutine.
            GroupIconLoader(groupObject, context, this@GroupApplyAddFragmentViewModel).loadGroupIcon()
        }
    }

    fun loadLeaderIcon(context: Context, member: Member) {
        viewModelScope.launch(Dispatchers.IO) {
            LeaderIconLoader(context, member, this@GroupApplyAddFragmentViewModel).loadLeaderIcon()
        }
    }

    fun loadLeaderMember(context: Context, userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // A leader not stored locally is fetched from the server first; null means the account
            // no longer exists.
            if (MemberManager.getInstance().getMemberByUserId2(context, userId) == null) {
                UserInfoApiProcessor.queryMembers(context, userId)
            }
            // The lookup is repeated after a possible fetch so that the stored copy is posted. If
            // the fetch added nothing, null is posted.
            groupLeaderMember.postValue(MemberManager.getInstance().getMemberByUserId2(context, userId))
        }
    }

    fun queryGroupInfo(context: Context, localObj: GroupObject) {
        viewModelScope.launch(Dispatchers.IO) {
            GroupIconLoader(localObj, context, this@GroupApplyAddFragmentViewModel).loadGroupInfo()
        }
    }

    fun rejectGroup(context: Context, groupObject: GroupObject, memberUserId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // invoke(this) passes the launched coroutine's scope as the lambda's receiver, so it
            // runs inside that coroutine.
            RejectGroupSuspendLambda(groupObject, memberUserId, context, this@GroupApplyAddFragmentViewModel).invoke(this)
        }
    }
}
