package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chatroom.GroupAuditLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class GroupLeaderAuditFragmentViewModel : ViewModel() {

    /**
     * With replay = 0, results emitted while nobody collects are dropped; collectors must be
     * active before a query or action starts.
     */
    private val _auditMemberList: MutableSharedFlow<ApiResult> =
        MutableSharedFlow(replay = 0)
    val auditMemberList: SharedFlow<ApiResult> = _auditMemberList

    private val _acceptMember: MutableSharedFlow<ApiResult> =
        MutableSharedFlow(replay = 0)
    val acceptMember: SharedFlow<ApiResult> = _acceptMember

    private val _rejectMember: MutableSharedFlow<ApiResult> =
        MutableSharedFlow(replay = 0)
    val rejectMember: SharedFlow<ApiResult> = _rejectMember


    fun queryAuditMemberList(context: Context, groupId: String){
        viewModelScope.launch(Dispatchers.IO) {
            // The loader emits into the private mutable flow directly, so this scope only starts
            // it and does not wait for a result.
            GroupAuditLoader(context, groupId, _auditMemberList).load()
        }
    }

    fun acceptMember(context: Context, groupId: String, memberUserId: String){
        viewModelScope.launch(Dispatchers.IO) {
            // Accept and reject each report to their own flow, so a collector can tell which
            // action a Success user id belongs to.
            AcceptMemberCoroutine(context, groupId, memberUserId, _acceptMember).accept()
        }
    }

    fun rejectMember(context: Context, groupId: String, memberUserId: String){
        viewModelScope.launch(Dispatchers.IO) {
            RejectMemberCoroutine(context, groupId, memberUserId, _rejectMember).reject()
        }
    }

    sealed class ApiResult {
        data class Success(val userId: String) : ApiResult()
        data class Error(val msg: String) : ApiResult()
    }
}
