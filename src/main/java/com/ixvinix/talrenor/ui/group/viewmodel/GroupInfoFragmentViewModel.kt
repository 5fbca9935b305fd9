package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.Member
import com.ixvinix.talrenor.ui.chatroom.component.SingleLiveEvent
import com.ixvinix.talrenor.ui.group.component.GroupObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GroupInfoFragmentViewModel : ViewModel() {
    private val tag = "GroupInfoFragmentViewModel"
    /**
     * All three events are posted from IO-dispatcher coroutines or API callbacks, so postValue is
     * required.
     */
    private val groupInfoEvent = SingleLiveEvent<GroupObject?>()
    val groupInfo: SingleLiveEvent<GroupObject?>
        get() = groupInfoEvent

    private val groupLeaderEvent = SingleLiveEvent<Member?>()
    val groupLeader: SingleLiveEvent<Member?>
        get() = groupLeaderEvent

    private val leaveGroupEvent = SingleLiveEvent<LeaveGroupResult?>()
    val leaveGroup: SingleLiveEvent<LeaveGroupResult?>
        get() = leaveGroupEvent

    fun getLeader(context: Context, userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Posts whatever the lookup returns, which may be null, so observers must handle a
            // missing leader.
            val member = TalreNorDatabase.getMemberById(context, userId)
            groupLeaderEvent.postValue(member)
        }
    }

    fun leaveGroup(context: Context, groupId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is posted before the request so the UI can block repeated taps; Success or
            // Error always follows from the callback.
            leaveGroupEvent.postValue(LeaveGroupResult.Loading)
            MPlusApiManager.startLeaveGroup(tag, context, groupId) { apiResult ->
                if (apiResult.isSuccess()) {
                    leaveGroupEvent.postValue(LeaveGroupResult.Success)
                } else {
                    val msg = apiResult.msg
                    leaveGroupEvent.postValue(LeaveGroupResult.Error(msg))
                }
            }
        }
    }

    /**
     * Fills the leader id into the passed object itself and posts that same instance, so the
     * caller's object is changed too.
     */
    fun queryGroupInfo(context: Context, localObj: GroupObject) {
        viewModelScope.launch(Dispatchers.IO) {
            val leader = TalreNorDatabase.getMemberByKey(context, localObj.GroupId, localObj.EnterpriseUserId)
            localObj.SupervisorsList = leader.Id
            groupInfoEvent.postValue(localObj)
        }
    }

    sealed class LeaveGroupResult {
        object Success : LeaveGroupResult()
        object Loading : LeaveGroupResult()
        data class Error(val msg: String) : LeaveGroupResult()
    }
}
