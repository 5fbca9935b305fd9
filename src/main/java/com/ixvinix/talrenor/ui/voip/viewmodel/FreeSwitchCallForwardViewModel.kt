/*
 * Reads and updates FreeSwitch call forwarding for one extension account and pushes each API
 * result to a screen through one of two shared flows. Both calls run on Dispatchers.IO in
 * viewModelScope and emit the FreeSwitchApiResult unchanged.
 */
package com.ixvinix.talrenor.ui.voip.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.ixvinix.talrenor.ui.voip.component.CallForwardType
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.chatroom.history.FreeSwitchApiClient as FreeSwitchApi

class FreeSwitchCallForwardViewModel(private val appContextRef: WeakReference<Context>) :
    ViewModel() {

    /**
     * Has no replay or buffer, so a result emitted while nothing collects is dropped. The screen
     * must be collecting before it calls getCallForwardSetting or updateCallForward.
     */
    val getCallForwardFlow = MutableSharedFlow<FreeSwitchApiResult>()

    val updateCallForwardFlow = MutableSharedFlow<FreeSwitchApiResult>()

    fun getCallForwardSetting(eaId: String, account: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            getCallForwardFlow.emit(
                FreeSwitchApi.getCallForward(
                    eaId,
                    account,
                    password
                )
            )
        }
    }

    /**
     * callForwardType and enable go first and password goes last in the API call.
     * destinationNumber may be null and is passed through as given.
     */
    fun updateCallForward(
        eaId: String,
        account: String,
        password: String,
        callForwardType: CallForwardType,
        enable: Boolean,
        destinationNumber: String?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            updateCallForwardFlow.emit(
                FreeSwitchApi.updateCallForward(
                    callForwardType,
                    enable,
                    eaId,
                    account,
                    destinationNumber,
                    password,
                )
            )
        }
    }

    companion object {
        /**
         * Factory for creating [FreeSwitchCallForwardViewModel] instance
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // Get the Application object from extras
                val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                    ?: throw IllegalStateException("Required value was null.")
                // Reached only when the extras carried an Application; otherwise the elvis branch
                // above throws IllegalStateException. modelClass is not checked before the
                // unchecked cast.
                return FreeSwitchCallForwardViewModel(
                    WeakReference(application.applicationContext)
                ) as T
            }
        }
    }
}
