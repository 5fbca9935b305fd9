/*
 * Runs a password change off the main thread and reports its progress through a shared flow.
 * changePassword first emits Loading, then hands the inputs and this ViewModel to
 * changePasswordAction on the IO dispatcher. If that call throws, a Fail with no message is
 * emitted.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class ChangePasswordFragmentViewModel: ViewModel() {
    sealed class ChangePasswordResult {
        object Loading: ChangePasswordResult()
        data class Success(val msg: String): ChangePasswordResult()
        data class Fail(val msg: String? = null): ChangePasswordResult()
    }

    /**
     * Created with no replay or buffer, so a result emitted while nothing collects is lost, and
     * emit waits for active collectors.
     */
    val changePasswordResult = MutableSharedFlow<ChangePasswordResult>()
    /**
     * Read-only view of the same flow for observers.
     */
    val changePasswordResultFlow: SharedFlow<ChangePasswordResult> = changePasswordResult

    fun changePassword(msisdn: String?, userId: String, email: String, oriPasswd: String, newPasswd: String) {
        viewModelScope.launch(Dispatchers.IO) {
            changePasswordResult.emit(ChangePasswordResult.Loading)
            try {
                val strMSISDN = msisdn;

                // A null msisdn is passed on as an empty string.
                changePasswordAction(this@ChangePasswordFragmentViewModel, userId, strMSISDN.orEmpty(), email, oriPasswd, newPasswd)
            } catch (e: Exception) {
                // The failure is emitted from a fresh coroutine in viewModelScope rather than on
                // the IO coroutine that caught it.
                viewModelScope.launch {
                    changePasswordResult.emit(ChangePasswordResult.Fail())
                }
            }
        }
    }
}
