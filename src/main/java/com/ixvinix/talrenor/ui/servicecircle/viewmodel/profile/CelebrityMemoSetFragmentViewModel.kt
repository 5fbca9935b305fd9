/*
 * Holds the state of saving a memo for a celebrity user, launching the save in viewModelScope on
 * the IO dispatcher so the work stops when the view model is cleared. Screens collect
 * saveMemoState, a shared flow of Loading, Success or Fail, where Fail may carry a text.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.global.component.DispatcherProvider
import coroutine.DefaultDispatcherProvider as ChatDispatcher
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class CelebrityMemoSetFragmentViewModel constructor(
    val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher()
) : ViewModel() {

    /**
     * There is no replay, so a collector that subscribes late misses states emitted earlier, and
     * states emitted with no collector are lost.
     */
    val _saveMemoState =
        MutableSharedFlow<SaveMemoState>()
    val saveMemoState: SharedFlow<SaveMemoState> = _saveMemoState

    sealed class SaveMemoState {
        object Loading : SaveMemoState()
        object Success : SaveMemoState()
        data class Fail(val text: String? = null) : SaveMemoState()
    }

    fun saveMemo(celebrityUserId: String, memo: String) {
        viewModelScope.launch(dispatcher.io) {
            SaveMemoCoroutine(celebrityUserId, memo)
        }
    }

    /** Builds the view model of a screen, which keeps only the application context (weakly). */
    class Factory(private val context: Context) : ViewModelProvider.Factory {
        /**
         * Whatever modelClass asks for, this builds a CelebrityMemoSetFragmentViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CelebrityMemoSetFragmentViewModel(WeakReference(context.applicationContext)) as T
    }

    companion object
}
