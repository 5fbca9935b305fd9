/*
 * Holds the state of a status-setting screen. saveStatus launches saveStatusCoroutine with the
 * user id and status on the io dispatcher inside viewModelScope, and the screen observes
 * saveStatusState. Factory passes only a weak reference to the application context.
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

class CelebrityStatusSetFragmentViewModel(
    val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher()
) : ViewModel() {
    /**
     * This flow has no replay or buffer. A state emitted while no collector is active is lost, so
     * the screen should collect before calling saveStatus.
     */
    val _saveStatusState = MutableSharedFlow<SaveStatusState>()
    val saveStatusState: SharedFlow<SaveStatusState> = _saveStatusState

    sealed class SaveStatusState {
        object Loading : SaveStatusState()
        object Success : SaveStatusState()
        data class Fail(val text: String? = null) : SaveStatusState()

    }

    fun saveStatus(celebrityUserId: String, status: String) {
        // Cancelling viewModelScope when the model is cleared also stops this job.
        viewModelScope.launch(dispatcher.io) {
            saveStatusCoroutine(celebrityUserId, status)
        }
    }

    /** Builds the view model of a screen, which keeps only the application context (weakly). */
    class Factory(private val context: Context) : ViewModelProvider.Factory {
        /**
         * The unchecked cast means any modelClass receives this model.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CelebrityStatusSetFragmentViewModel(WeakReference(context.applicationContext)) as T
    }

    companion object
}
