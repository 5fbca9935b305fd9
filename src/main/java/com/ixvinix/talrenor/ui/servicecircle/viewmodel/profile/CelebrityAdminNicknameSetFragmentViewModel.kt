package com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.global.component.DispatcherProvider
import app.chat2.ChatDispatcher
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class CelebrityAdminNicknameSetFragmentViewModel constructor(
    private val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher()
) : ViewModel() {

    /**
     * With no replay, states emitted while nothing is collecting are lost, so the screen must
     * collect before it saves.
     */
    private val _saveAdminNicknameState =
        MutableSharedFlow<SaveAdminNicknameState>()
    val saveAdminNicknameState: SharedFlow<SaveAdminNicknameState> = _saveAdminNicknameState

    sealed class SaveAdminNicknameState {
        object Loading : SaveAdminNicknameState()
        object Success : SaveAdminNicknameState()
        data class Fail(val text: String? = null) : SaveAdminNicknameState()
    }

    fun saveAdminNickname(celebrityUserId: String, nickname: String) {
        // The save runs on the io dispatcher and is cancelled with viewModelScope when the view
        // model is cleared.
        viewModelScope.launch(dispatcher.io) {
            SaveAdminNicknameCoroutine(this@CelebrityAdminNicknameSetFragmentViewModel, celebrityUserId, nickname).execute()
        }
    }

    companion object
}
