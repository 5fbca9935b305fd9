/*
 * Holds the state of saving an admin nickname for a celebrity user, running the save work in
 * viewModelScope on the IO dispatcher, so it is cancelled when the view model is cleared. The
 * screen collects saveAdminNicknameState, a shared flow of Loading, Success or Fail, where Fail
 * may carry a text.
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

class CelebrityAdminNicknameSetFragmentViewModel constructor(
    val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher()
) : ViewModel() {

    /**
     * This flow is created with no replay or buffer, so a state emitted while nobody collects is
     * dropped, and emit suspends until every active collector has taken it.
     */
    val _saveAdminNicknameState =
        MutableSharedFlow<SaveAdminNicknameState>()
    val saveAdminNicknameState: SharedFlow<SaveAdminNicknameState> = _saveAdminNicknameState

    sealed class SaveAdminNicknameState {
        object Loading : SaveAdminNicknameState()
        object Success : SaveAdminNicknameState()
        data class Fail(val text: String? = null) : SaveAdminNicknameState()
    }

    fun saveAdminNickname(celebrityUserId: String, nickname: String) {
        viewModelScope.launch(dispatcher.io) {
            SaveAdminNicknameCoroutine(celebrityUserId, nickname)
        }
    }

    /** Builds the view model of a screen, which keeps only the application context (weakly). */
    class Factory(private val context: Context) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored, so this factory must only be asked for this view model.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CelebrityAdminNicknameSetFragmentViewModel(WeakReference(context.applicationContext)) as T
    }

    companion object
}
