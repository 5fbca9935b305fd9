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
 * Mirrors the nickname view model for the status text. States go out on saveStatusState.
 */
class CelebrityStatusSetFragmentViewModel(
    private val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher()
) : ViewModel() {
    /**
     * Without replay, a state emitted before the UI starts collecting is lost to that collector.
     */
    private val _saveStatusState = MutableSharedFlow<SaveStatusState>()
    val saveStatusState: SharedFlow<SaveStatusState> = _saveStatusState

    sealed class SaveStatusState {
        object Loading : SaveStatusState()
        object Success : SaveStatusState()
        data class Fail(val text: String? = null) : SaveStatusState()

    }

    /**
     * Runs on the io dispatcher. The outcome is reported only through the callbacks, never
     * returned.
     */
    fun saveStatus(celebrityUserId: String, status: String) {
        viewModelScope.launch(dispatcher.io) {
            val appCompatActivityCoroutine = object : AppCompatActivityCoroutine {
                override fun onLoading() {
                    _saveStatusState.tryEmit(SaveStatusState.Loading)
                }

                override fun onSuccess(data: Boolean) {
                    _saveStatusState.tryEmit(SaveStatusState.Success)
                }

                override fun onFail(message: String?) {
                    _saveStatusState.tryEmit(
                        SaveStatusState.Fail(message)
                    )
                }
            }
            val saveStatusApi =
                SaveStatusCoroutine(
                    this@CelebrityStatusSetFragmentViewModel,
                    celebrityUserId,
                    status
                )
            // Activity is null when the weak reference was cleared or the Context is not an
            // AppCompatActivity.
            saveStatusApi.launchs(
                coroutineScope = saveStatusApi,
                activity = appContextRef.get() as? AppCompatActivity,
                coroutine = launchCoroutine {
                    appCompatActivityCoroutine
                })
        }
    }

    companion object
}
