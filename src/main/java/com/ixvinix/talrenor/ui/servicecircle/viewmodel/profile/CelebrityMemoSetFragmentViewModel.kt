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

class CelebrityMemoSetFragmentViewModel constructor(
    private val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher()
) : ViewModel() {

    /**
     * With no replay, late collectors miss earlier Loading, Success or Fail states.
     */
    private val _saveMemoState =
        MutableSharedFlow<SaveMemoState>()
    val saveMemoState: SharedFlow<SaveMemoState> = _saveMemoState

    sealed class SaveMemoState {
        object Loading : SaveMemoState()
        object Success : SaveMemoState()
        data class Fail(val text: String? = null) : SaveMemoState()
    }

    fun saveMemo(celebrityUserId: String, memo: String) {
        // The memo save runs off the main thread and stops when viewModelScope is cancelled.
        viewModelScope.launch(dispatcher.io) {
            SaveMemoCoroutine(this@CelebrityMemoSetFragmentViewModel, celebrityUserId, memo).execute()
        }
    }

    companion object
}
