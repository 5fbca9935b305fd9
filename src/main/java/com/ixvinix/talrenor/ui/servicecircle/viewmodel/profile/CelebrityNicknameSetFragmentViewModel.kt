package com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.global.component.DispatcherProvider
import app.chat2.ChatDispatcher
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Backs the nickname screen. Each save reports progress through saveNicknameState rather than a
 * return value.
 */
class CelebrityNicknameSetFragmentViewModel(
    private val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher()
) : ViewModel() {
    /**
     * There is no replay, so a collector that subscribes after a state is emitted never sees that
     * state.
     */
    private val _saveNicknameState = MutableSharedFlow<SaveNicknameState>()
    val saveNicknameState: SharedFlow<SaveNicknameState> = _saveNicknameState

    sealed class SaveNicknameState {
        object Loading : SaveNicknameState()
        object Success : SaveNicknameState()
        data class Fail(val text: String? = null) : SaveNicknameState()

    }

    /**
     * Runs on the io dispatcher. Loading, Success and Fail reach the UI only through the callbacks
     * below.
     */
    fun saveNickname(celebrityUserId: String, nickname: String) {
        viewModelScope.launch(dispatcher.io) {
            val appCompatActivityCoroutine = object : AppCompatActivityCoroutine {
                override fun onLoading() {
                    _saveNicknameState.tryEmit(SaveNicknameState.Loading)
                }

                override fun onSuccess(data: Boolean) {
                    _saveNicknameState.tryEmit(SaveNicknameState.Success)
                }

                override fun onFail(message: String?) {
                    _saveNicknameState.tryEmit(
                        SaveNicknameState.Fail(message)
                    )
                }
            }
            val saveNicknameApi =
                SaveNicknameCoroutine(
                    this@CelebrityNicknameSetFragmentViewModel,
                    celebrityUserId,
                    nickname
                )
            // The Context comes from a WeakReference and the cast is safe. Activity is null when
            // the reference was cleared or the Context is not an AppCompatActivity.
            saveNicknameApi.launchs(
                coroutineScope = saveNicknameApi,
                activity = appContextRef.get() as? AppCompatActivity,
                coroutine = launchCoroutine {
                    appCompatActivityCoroutine
                })
        }
    }

    companion object
}
