/*
 * Drives a phone-number sign-in screen through three independent flows: authentication,
 * registration check and msisdn verification. Each flow has its own LiveData of a sealed
 * Loading/Success/Error result. Each public method launches a coroutine on Dispatchers.IO in
 * viewModelScope and hands this view model to a module-level function, which can write to the
 * internal mutable fields. The flows share no state, so they may be called in any order.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhoneNumberPassCodeFragmentViewModel : ViewModel() {

    internal val mutableCheckResult = MutableLiveData<CheckResult>()
    val checkResult: LiveData<CheckResult> = mutableCheckResult

    internal val mutableAuthResult = MutableLiveData<AuthResult>()
    val authResult: LiveData<AuthResult> = mutableAuthResult

    internal val mutableMsisdnVerifyResult = MutableLiveData<MsisdnVerifyResult>()
    val msisdnVerifyResult: LiveData<MsisdnVerifyResult> = mutableMsisdnVerifyResult

    fun authentication(context: Context) {
        // Posted before the coroutine starts, so observers see Loading at once; the other two
        // flows do not post Loading themselves.
        mutableAuthResult.postValue(AuthResult.Loading)
        viewModelScope.launch(Dispatchers.IO) {
            phoneNumberAuth(context, this@PhoneNumberPassCodeFragmentViewModel)
        }
    }

    fun checkRegistration(context: Context,countryCode: String, phoneNumber: String, passCode: String) {
        viewModelScope.launch(Dispatchers.IO) {
            phoneNumberCheck(this@PhoneNumberPassCodeFragmentViewModel, countryCode, phoneNumber, passCode, context)
        }
    }

    fun msisdnVerification(context: Context, countryCode: String, phoneNumber: String, isResend: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            phoneNumberMsisdnVerify(this@PhoneNumberPassCodeFragmentViewModel, countryCode, phoneNumber, isResend, context)
        }
    }

    sealed class CheckResult {
        /**
         * Echoes the submitted country code and phone number back with the result code. userId and
         * account are nullable but have no default, so every construction must pass them; the last
         * three fields default to null.
         */
        data class Success(
            val resultCode: String,
            val countryCode: String,
            val phoneNumber: String,
            val userId: String?,
            val account: String?,
            val isEaMember: String? = null,
            val email: String? = null,
            val empNumber: String? = null
        ):CheckResult()
        data class Error(val msg: String): CheckResult()
        object Loading: CheckResult()
    }

    sealed class AuthResult {
        /**
         * A payload-free object, unlike the other Success types, which carry a message or data.
         */
        object Success: AuthResult()
        data class Error(val msg: String): AuthResult()
        object Loading: AuthResult()
    }

    sealed class MsisdnVerifyResult{
        data class Success(val msg: String): MsisdnVerifyResult()
        data class Error(val msg: String): MsisdnVerifyResult()
        object Loading: MsisdnVerifyResult()
    }

    companion object
}
