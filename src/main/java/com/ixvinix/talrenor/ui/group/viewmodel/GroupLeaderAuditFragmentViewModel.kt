package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.Member
import app.chatroom.GroupAuditLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class GroupLeaderAuditFragmentViewModel : ViewModel() {

    /**
     * With replay = 0, results emitted while nobody collects are dropped; the list query waits
     * for the screen's collector, the actions start from the screen once it collects.
     */
    internal val TAG = "GroupLeaderAuditFragmentViewModel"

    internal val _auditMemberList: MutableSharedFlow<List<Member>> =
        MutableSharedFlow(replay = 0)
    val auditMemberList: SharedFlow<List<Member>> = _auditMemberList

    internal val _acceptMember: MutableSharedFlow<ApiResult> =
        MutableSharedFlow(replay = 0)
    val acceptMember: SharedFlow<ApiResult> = _acceptMember

    internal val _rejectMember: MutableSharedFlow<ApiResult> =
        MutableSharedFlow(replay = 0)
    val rejectMember: SharedFlow<ApiResult> = _rejectMember


    fun queryAuditMemberList(context: Context, groupId: String){
        viewModelScope.launch(Dispatchers.IO) {
            // The loader emits into the mutable flow directly, so this scope only starts it and
            // does not wait for a result. The screen collects from STARTED, after its call of this.
            _auditMemberList.subscriptionCount.first { it > 0 }
            GroupAuditLoader().loadAuditMembers(groupId, context, _auditMemberList)
        }
    }

    fun acceptMember(context: Context, groupId: String, memberUserId: String){
        viewModelScope.launch(Dispatchers.IO) {
            // Accept and reject each report to their own flow, so a collector can tell which
            // action a Success user id belongs to.
            acceptMemberCoroutine(groupId, memberUserId, context)
        }
    }

    fun rejectMember(context: Context, groupId: String, memberUserId: String){
        viewModelScope.launch(Dispatchers.IO) {
            rejectMemberCoroutine(groupId, memberUserId, context)
        }
    }

    sealed class ApiResult {
        data class Success(val userId: String) : ApiResult()
        data class Error(val msg: String) : ApiResult()
    }
}
