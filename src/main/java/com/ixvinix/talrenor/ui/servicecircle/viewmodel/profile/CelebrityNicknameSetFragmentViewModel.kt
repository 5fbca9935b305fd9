/*
 * Holds the state of a nickname-setting screen. saveNickname starts a coroutine in viewModelScope
 * on the provider's io dispatcher and runs SaveNicknameCoroutine with the user id and nickname.
 * Observers collect saveNicknameState, a read-only view of the same flow. Factory builds the model
 * with only a weak reference to the application context.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.global.component.DispatcherProvider
import coroutine.DefaultDispatcherProvider as ChatDispatcher
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class CelebrityNicknameSetFragmentViewModel(
    val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher()
) : ViewModel() {
    /**
     * With the default arguments there is no replay and no buffer. emit suspends until every
     * current collector takes the value, and a value emitted with no collector is dropped.
     */
    val _saveNicknameState = MutableSharedFlow<SaveNicknameState>()
    val saveNicknameState: SharedFlow<SaveNicknameState> = _saveNicknameState

    sealed class SaveNicknameState {
        object Loading : SaveNicknameState()
        object Success : SaveNicknameState()
        data class Fail(val text: String? = null) : SaveNicknameState()

    }

    fun saveNickname(celebrityUserId: String, nickname: String) {
        // The job ends with viewModelScope, so it is cancelled once the model is cleared.
        viewModelScope.launch(dispatcher.io) {
            SaveNicknameCoroutine(celebrityUserId, nickname)
        }
    }

    /** Builds the view model of a screen, which keeps only the application context (weakly). */
    class Factory(private val context: Context) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked, so this model is returned whichever modelClass is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CelebrityNicknameSetFragmentViewModel(WeakReference(context.applicationContext)) as T
    }

    companion object
}
