/*
 * Checks an entered email address: checkEmail runs checkEmailCoroutine on the Default dispatcher
 * within viewModelScope. Results arrive on a SharedFlow, either as Success carrying the email and
 * an optional text or as Error carrying a message.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class EmailChangeInputFragmentViewModel : ViewModel() {
    companion object {}

    sealed class EmailCheckResult {
        data class Success( val email: String, val text: String?) : EmailCheckResult()
        data class Error(val msg: String) : EmailCheckResult()
    }

    /**
     * Has no replay, so collectors see only results emitted after they subscribe.
     */
    internal val resultData = MutableSharedFlow<EmailCheckResult>()

    val result: SharedFlow<EmailCheckResult> = resultData

    fun checkEmail(context: Context, email: String){
        viewModelScope.launch(Dispatchers.Default) {
            checkEmailCoroutine(email, this@EmailChangeInputFragmentViewModel, context)
        }
    }
}
