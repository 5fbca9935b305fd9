/*
 * Verifies a pass code sent to an email and can request a new one. verifyPassCode runs
 * bindAccountCoroutine and reSendPassCode runs sendVerificationCoroutine, each on the Default
 * dispatcher within viewModelScope. Both report through one SharedFlow whose Result is Error,
 * Success with the email, or ReSendPassCode.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class EmailChangeVerifyFragmentViewModel : ViewModel() {
    companion object {}

    sealed class Result {
        data class Error(val text: String) : Result()

        data class Success(val email: String) : Result()
        object ReSendPassCode : Result()
    }

    internal val resultData = MutableSharedFlow<Result>()

    val result: SharedFlow<Result> = resultData

    fun verifyPassCode(context: Context, email: String, passCode: String) {
        // The launched block captures only the application context, not the caller's context.
        val appContext = context.applicationContext
        viewModelScope.launch(Dispatchers.Default) {
            bindAccountCoroutine(email, passCode, this@EmailChangeVerifyFragmentViewModel, appContext)
        }
    }

    fun reSendPassCode(context: Context, email: String) {
        viewModelScope.launch(Dispatchers.Default) {
            sendVerificationCoroutine(
                email,
                this@EmailChangeVerifyFragmentViewModel,
                context
            )
        }
    }
}
