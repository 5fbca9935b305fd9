/*
 * Removes an email from the account: deleteEmail runs unbindAccountCoroutine with this view model
 * and the application context on the Default dispatcher, and the outcome arrives as Error or
 * Success on a SharedFlow.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class EmailChangeFragmentViewModel : ViewModel() {
    companion object {}

    sealed class Result {
        data class Error(val text: String) : Result()
        object Success : Result()
    }

    /**
     * Has no replay, so a result emitted while nothing collects is not seen later.
     */
    internal val resultData = MutableSharedFlow<Result>()

    val result: SharedFlow<Result> = resultData

    fun deleteEmail(context: Context, email: String){
        val appContext = context.applicationContext
        viewModelScope.launch(Dispatchers.Default) {
            unbindAccountCoroutine(email, this@EmailChangeFragmentViewModel, appContext)
        }
    }
}
