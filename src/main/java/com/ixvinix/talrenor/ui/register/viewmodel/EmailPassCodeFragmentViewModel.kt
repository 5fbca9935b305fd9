/*
 * Runs four email and authentication actions off the main thread, each inside viewModelScope on
 * Dispatchers.IO, so the work is cancelled when the view model is cleared. Check and auth states
 * go out through LiveData, which keeps the latest value for new observers. Bind and verify results
 * go out through SharedFlows, which have no replay and reach only active collectors. Every result
 * type is a sealed class with Loading, Success and Error cases.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class EmailPassCodeFragmentViewModel : ViewModel() {

    companion object {
        const val TAG = "EmailPassCodeFragmentViewModel"
    }

    // Exposed Properties
    internal val mutableEmailCheckResult = MutableLiveData<EmailCheckResult>()          // 對外暴露值變動，An API to communicate the loading / error / finished states to the View
    val emailCheckResult: LiveData<EmailCheckResult> = mutableEmailCheckResult

    /**
     * With default settings this flow has no replay or buffer, so an emit with no active collector
     * is lost and a late collector never sees earlier results.
     */
    internal val emailBindChannel = MutableSharedFlow<EmailBindResult>()
    val emailBindResult: SharedFlow<EmailBindResult> = emailBindChannel

    internal val mutableAuthResult = MutableLiveData<AuthResult>()                      // 處理驗證結果
    val authResult: LiveData<AuthResult> = mutableAuthResult

    /**
     * Public and mutable, with no replay, so any holder of the view model can emit into it.
     */
    val emailVerifyResult = MutableSharedFlow<EmailVerifyResult>()


    fun emailCheckRegistration(
        context: Context,
        email: String,
        password: String,
        passCode: String
    ) {
        // Loading is posted before the coroutine starts, so observers can show progress first;
        // postValue works from any thread and delivers on the main thread.
        mutableEmailCheckResult.postValue(EmailCheckResult.Loading)
        viewModelScope.launch(
            Dispatchers.IO
        ) {
            checkEmailRegistration(
                email,
                password,
                passCode,
                context
            )
        }
    }

    fun bindEmail(
        email: String,
        password: String,
        passCode: String
    ) {
        // No Loading state is sent here, although EmailBindResult.Loading exists.
        viewModelScope.launch(
            Dispatchers.IO
        ) {
            bindEmailAccount(
                email,
                password,
                passCode
            )
        }
    }

    fun authentication(
        context: Context
    ) {
        mutableAuthResult.postValue(AuthResult.Loading)                 // 如果不是在 Lifecycle 的地方，要用 postValue 來 emit 值
        viewModelScope.launch(
            Dispatchers.IO
        ) {
            authenticateCoroutine(
                context,
                this@EmailPassCodeFragmentViewModel
            )
        }
    }


    sealed class EmailBindResult {
        object Loading : EmailBindResult()

        object Success : EmailBindResult()

        /**
         * Unlike the other Error types, the message is optional and defaults to null.
         */
        data class Error(val msg: String? = null) : EmailBindResult()
    }

    sealed class EmailCheckResult {
        object Loading : EmailCheckResult()

        data class Success(val email: String, val userId: String) : EmailCheckResult()

        data class Error(val msg: String) : EmailCheckResult()
    }

    sealed class EmailVerifyResult {
        object Loading : EmailVerifyResult()

        data class Success(val msg: String) : EmailVerifyResult()

        data class Error(val msg: String) : EmailVerifyResult()
    }


    sealed class AuthResult {
        object Loading : AuthResult()

        object Success : AuthResult()

        data class Error(val msg: String) : AuthResult()
    }

    fun emailVerification(
        context: Context,
        email: String,
        password: String
    ) {

        // No Loading state is emitted before this work starts.
        viewModelScope.launch(
            Dispatchers.IO
        ) {
            verifyEmail(
                email,
                password,
                context
            )
        }

    }
}
