/*
 * Requests a one-time password on Dispatchers.IO by running OneTimePasswordCoroutine with this
 * view model. Each step is published as a OneTimePasswordState on a SharedFlow, whose writable
 * side is internal.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.global.component.DynamicData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class WebClientFragmentViewModel : ViewModel() {
    companion object {
        const val TAG: String = "WebClientFragmentViewModel"
    }

    sealed class OneTimePasswordState {
        object Reset: OneTimePasswordState()
        object Loading: OneTimePasswordState()
        data class Success(val code: String, val expiredTimeText: String): OneTimePasswordState()
        object Fail: OneTimePasswordState()
        object NoNetwork: OneTimePasswordState()
        object InvalidSessionId: OneTimePasswordState()
    }

    internal val mutableOneTimePasswordState = MutableSharedFlow<OneTimePasswordState>()
    val oneTimePasswordState: SharedFlow<OneTimePasswordState> = mutableOneTimePasswordState

    /**
     * Blocks the calling thread for 1.5 seconds when DynamicData.isLoginDs is false and returns at
     * once otherwise. The flag is not checked again afterward, and an interrupt ends the wait
     * early without rethrowing.
     */
    fun waitDSLogin(){
        try {
            if (!DynamicData.isLoginDs) Thread.sleep(1500)
        } catch (e: InterruptedException) {

        }
    }

    fun requestOneTimePassword() {
        viewModelScope.launch(Dispatchers.IO) {
            OneTimePasswordCoroutine(this@WebClientFragmentViewModel).run()
        }
    }
}
