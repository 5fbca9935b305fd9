/*
 * Runs a member's nickname update off the main thread and reports its progress to the screen as
 * Loading and Finish states. updateCustomNickname starts a coroutine on the provider's io
 * dispatcher and passes this view model to updateNickname, which emits into _updateNicknameState,
 * while the screen collects the read-only updateNicknameState.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.global.component.DispatcherProvider
import coroutine.DefaultDispatcherProvider as ChatDispatcherImpl
import app.chat.Member
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.account.MemberManager

class CustomNickNameSetFragmentViewModel(
    val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcherImpl()
) : ViewModel() {

    sealed class UpdateNicknameState {
        object Loading : UpdateNicknameState()
        object Finish : UpdateNicknameState()
    }

    /**
     * Public so that updateNickname can emit here. With no replay, a state emitted while nothing
     * is collecting is lost.
     */
    val _updateNicknameState = MutableSharedFlow<UpdateNicknameState>()
    val updateNicknameState: SharedFlow<UpdateNicknameState> = _updateNicknameState

    /**
     * A null nickname is sent as an empty string.
     */
    fun updateCustomNickname(member: Member, nickname: String?) {
        viewModelScope.launch(dispatcher.io) {
            // updateNickname emits Loading, sends the nickname to the server, stores it locally
            // when the server accepts it, and emits Finish either way.
            updateNickname(this@CustomNickNameSetFragmentViewModel, nickname ?: "", member)
        }
    }

    companion object
}
