/*
 * Starts login checks for the login screen. checkLegacyData and checkLatestAppVersion return cold
 * flows built by LoginStateFlow, differing only in the number they pass. checkAccount runs
 * LoginPreCheckContinuation in viewModelScope. Each helper receives this view model, through which
 * result is reachable.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import ui.login.flow.LoginStateFlow

class LoginFragmentViewModel : ViewModel() {

    /**
     * Outcomes of an account check; only Error carries a message.
     */
    sealed class AccountStatus {
        object AccountNotFound : AccountStatus()
        object NoPassword : AccountStatus()
        object Success : AccountStatus()
        data class Error(val msg: String) : AccountStatus()
    }

    /**
     * No replay: a status emitted while nothing collects is dropped.
     */
    private val _result = MutableSharedFlow<AccountStatus>()
    /**
     * Typed as mutable, so any code holding this view model can emit into it, not just collect.
     */
    val result: MutableSharedFlow<AccountStatus> = _result

    private val tag = "LoginFragmentViewModel"

    fun checkLegacyData(context: Context): Flow<Any?> {
        // The flow is cold; the legacy data check runs only when a collector subscribes, each
        // time anew.
        return flow(LoginStateFlow(context, this@LoginFragmentViewModel, 1))
    }

    fun checkLatestAppVersion(context: Context): Flow<Any?> {
        return flow(LoginStateFlow(context, this@LoginFragmentViewModel, 0))
    }

    fun checkAccount(
        context: Context,
        countryCode: String? = null,
        phone: String? = null,
        email: String? = null,
        mplusId: String? = null
    ) {
        // Tied to viewModelScope, so the check is cancelled when the view model is cleared. Each
        // call launches a separate check, even while an earlier one is still running.
        viewModelScope.launch(Dispatchers.Default) {
            LoginPreCheckContinuation(context, this@LoginFragmentViewModel, email, countryCode, phone, mplusId).preCheck()
        }
    }
}
