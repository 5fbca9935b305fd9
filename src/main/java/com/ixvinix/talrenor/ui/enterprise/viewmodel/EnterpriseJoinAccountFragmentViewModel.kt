package com.ixvinix.talrenor.ui.enterprise.viewmodel

import app.account.MemberManager
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.Member
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.DispatcherProvider
import app.chat2.ChatDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import app.chatroom.history.EnterpriseApi

class EnterpriseJoinAccountFragmentViewModel(
    internal val enterpriseApiProcessor: EnterpriseApi? = null,
    internal val userInfoApiProcessor: UserInfoApiProcessor = UserInfoApiProcessor(),
    internal val memberManager: MemberManager = MemberManager.getInstance(),
    private val dispatcherProvider: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {

    /**
     * Mutable live data representing the list of enterprise members.
     */
    internal val mutableEnterpriseList = MutableLiveData<List<Member>>()

    /**
     * Publicly exposed live data for the list of enterprise members.
     */
    val enterpriseList: LiveData<List<Member>> = mutableEnterpriseList


    /**
     * Mutable flow for the result of the enterprise leave action.
     */
    internal val _enterpriseLeaveState = MutableSharedFlow<EnterpriseLeaveState>(0)

    /**
     * Publicly exposed flow for the enterprise leave result.
     */
    val enterpriseLeaveState: SharedFlow<EnterpriseLeaveState> = _enterpriseLeaveState


    /**
     * Each collection starts a fresh request and emits Loading first, then one Success or Fail
     * from the callback.
     */
    fun joinEAByEmail2(email: String): Flow<EnterpriseJoinByEmailState> = callbackFlow<EnterpriseJoinByEmailState> {
        // Loading first, then the joinEAByEmail request on its own thread; its listener sends
        // Success or Fail. The flow stays open until the collector cancels.
        JoinEnterpriseByEmailFlow(this@EnterpriseJoinAccountFragmentViewModel, email).run(this)
    }.flowOn(dispatcherProvider.io)

    fun leaveEnterprise(context: Context, userId: String) {
        // Only the application context is captured for the long work, so it outlives the caller's
        // screen.
        val applicationContext = context.applicationContext
        viewModelScope.launch(dispatcherProvider.io) {
            EnterpriseLeaveFlow(this@EnterpriseJoinAccountFragmentViewModel, applicationContext, userId, context).run()
        }
    }


    /* ==================== Override : ViewModel() ==================== */

    override fun onCleared() {
        super.onCleared()

        // Drops the listener reference so the processor no longer points back into a cleared
        // ViewModel.
        enterpriseApiProcessor?.listener = null
    }


    /* ==================== Function ==================== */

    /**
     * Queries the list of enterprise members asynchronously.
     *
     * @param context The context whose application context is used for loading member data.
     */
    fun queryEnterpriseJoinMembers(context: Context) {
        // The application context avoids holding the fragment's context across the IO call.
        val applicationContext = context.applicationContext
        viewModelScope.launch(dispatcherProvider.io) {
            QueryEnterpriseJoinMembersCoroutine(this@EnterpriseJoinAccountFragmentViewModel, applicationContext)
        }
    }


    /* ==================== Sealed class ==================== */

    /**
     * Represents the result of a leave enterprise operation.
     */
    sealed class EnterpriseLeaveState {
        object Success : EnterpriseLeaveState()
        object Fail : EnterpriseLeaveState()
        object Loading : EnterpriseLeaveState()
    }

    sealed class EnterpriseJoinByEmailState {
        object Success : EnterpriseJoinByEmailState()
        data class Fail(val msg: String? = null) : EnterpriseJoinByEmailState()
        object Loading : EnterpriseJoinByEmailState()
    }
}
