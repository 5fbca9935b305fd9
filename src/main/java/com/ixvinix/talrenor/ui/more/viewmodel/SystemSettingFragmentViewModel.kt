/*
 * Runs account deletion and exposes its progress as a SharedFlow of DeleteAccountState.
 * deleteAccount launches a FragmentFlowCollector with this view model in viewModelScope, and
 * doDeleteAccount runs DeleteAccountCoroutine on the provider's io dispatcher. The writable flow
 * is internal, so code in the same module can emit while other callers only read
 * deleteAccountState.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.ChatRoomManager
import app.chat.image.MessageManager
import app.chat2.ChatDispatcher
import app.ui.flow.FragmentFlowCollector
import com.ixvinix.talrenor.global.component.DispatcherProvider
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class SystemSettingFragmentViewModel (
    val contextRef: WeakReference<Context>,
    val networkManager:MessageManager = MessageManager.getInstance(),
    val chatRoomManager:ChatRoomManager = ChatRoomManager.getInstance(),
    private val dispatcherProvider: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {

    private val TAG: String = "SystemSettingFragmentViewModel"

    sealed class DeleteAccountState {
        object Loading : DeleteAccountState()
        object Success : DeleteAccountState()
        data class Fail(val msg: String? = null) : DeleteAccountState()
    }

    /**
     * No replay or buffer: a state emitted while nothing collects is dropped, and emit suspends
     * until every current collector has taken it.
     */
    internal val _deleteAccountState = MutableSharedFlow<DeleteAccountState>()
    val deleteAccountState: SharedFlow<DeleteAccountState> = _deleteAccountState

    /**
     * Suspends the caller until DeleteAccountCoroutine.run returns on the io dispatcher.
     */
    suspend fun doDeleteAccount(context: Context) {
        withContext(dispatcherProvider.io){
            DeleteAccountCoroutine(this@SystemSettingFragmentViewModel,context).run()
        }
    }

    fun deleteAccount() {
        viewModelScope.launch {
            FragmentFlowCollector(28, this@SystemSettingFragmentViewModel).invoke(this)
        }
    }
}
