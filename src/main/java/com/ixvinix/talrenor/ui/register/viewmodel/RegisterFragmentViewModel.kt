/*
 * Holds the registration screen's state: the selected tab and three result streams, for the
 * account pre-check, phone verification and email verification. Each public request method
 * launches a coroutine on Dispatchers.IO in viewModelScope. It passes this view model to a
 * top-level function, which can reach the internal mutable flows. The UI collects the read-only
 * SharedFlow views.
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

class RegisterFragmentViewModel : ViewModel() {
    /**
     * Starts at tab 0. updateSelectedTab writes through postValue, so the new index is applied
     * later on the main thread, and an immediate read of selectedTabIndex may still return the old
     * one.
     */
    private val mutableSelectedTabIndex = MutableLiveData(0)
    val selectedTabIndex: LiveData<Int> = mutableSelectedTabIndex

    /**
     * These flows are built with no replay and no buffer. A value emitted while no collector is
     * active is lost, and emit suspends until every active collector takes it. The UI must
     * therefore be collecting before it starts a request in order to see that request's results.
     */
    internal val mutablePreCheckResult = MutableSharedFlow<PreCheckResult>()
    val preCheckResult: SharedFlow<PreCheckResult>
        get() = mutablePreCheckResult

    internal val mutableMsisdnVerifyResult = MutableSharedFlow<MsisdnVerifyResult>()
    val msisdnVerifyResult: SharedFlow<MsisdnVerifyResult>
        get() = mutableMsisdnVerifyResult

    internal val mutableEmailVerifyResult = MutableSharedFlow<EmailVerifyResult>()
    val emailVerifyResult: SharedFlow<EmailVerifyResult>
        get() = mutableEmailVerifyResult

    /**
     * All three result types share the same shape: Loading, Error with a message, or Success.
     * PreCheckResult.Success adds three existence flags beside the nullable phone, email and
     * password fields.
     */
    sealed class PreCheckResult {
        object Loading : PreCheckResult()
        data class Error(val msg: String) : PreCheckResult()
        data class Success(
            val accountExist: Boolean,
            val passwordExist: Boolean,
            val msisdnExist: Boolean,
            val countryCode: String?,
            val phoneNumber: String?,
            val email: String?,
            val password: String?
        ) : PreCheckResult()
    }

    sealed class MsisdnVerifyResult {
        object Loading : MsisdnVerifyResult()
        data class Error(val msg: String) : MsisdnVerifyResult()
        data class Success(val countryCode: String, val msisdn: String, val message: String) : MsisdnVerifyResult()
    }

    sealed class EmailVerifyResult {
        object Loading : EmailVerifyResult()
        data class Error(val msg: String) : EmailVerifyResult()
        data class Success(val email: String, val password: String, val message: String) : EmailVerifyResult()
    }

    fun updateSelectedTab(index: Int) {
        mutableSelectedTabIndex.postValue(index)
    }

    fun preCheckRegistration(
        context: Context,
        countryCode: String? = null,
        phoneNumber: String? = null,
        email: String? = null,
        password: String? = null
    ) {
        // The job is tied to viewModelScope, so it is cancelled when the view model is cleared.
        // Overlapping calls run as separate coroutines and may emit results in any order.
        viewModelScope.launch(Dispatchers.IO) {
            preCheckRegistrationCoroutine(
                this@RegisterFragmentViewModel,
                countryCode,
                phoneNumber,
                email,
                password,
                context
            )
        }
    }

    fun msisdnVerification(
        context: Context,
        countryCode: String,
        phoneNumber: String,
        isResend: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            registerMsisdnVerify(
                this@RegisterFragmentViewModel,
                countryCode,
                phoneNumber,
                isResend,
                context
            )
        }
    }

    fun emailVerification(
        context: Context,
        email: String,
        password: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            registerEmailVerify(
                this@RegisterFragmentViewModel,
                email,
                password,
                context
            )
        }
    }

    companion object {
        const val TAG = "RegisterFragmentViewModel"
    }
}
