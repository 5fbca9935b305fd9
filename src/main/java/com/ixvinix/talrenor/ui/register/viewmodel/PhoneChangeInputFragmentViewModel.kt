/*
 * Starts a phone-number verification in the background and publishes Loading, Success or Error
 * through a shared flow. The work runs in a MsisdnVerifyContinuation that receives this ViewModel
 * and only the application context.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class PhoneChangeInputFragmentViewModel : ViewModel() {
    /**
     * Internal so that code in the same module holding this ViewModel can emit, while screens
     * collect the read-only msisdnVerifyResult view.
     */
    internal val _msisdnVerifyResult: MutableSharedFlow<MsisdnVerifyResult> =
        MutableSharedFlow()
    val msisdnVerifyResult: SharedFlow<MsisdnVerifyResult> get() = _msisdnVerifyResult

    sealed class MsisdnVerifyResult {
        object Loading : MsisdnVerifyResult()

        data class Success(
            val countryCode: String,
            val msisdn: String,
            val message: String
        ) : MsisdnVerifyResult()
        data class Error(val msg: String) : MsisdnVerifyResult()
    }

    /**
     * isResend is passed through unchanged, and the screen's context is reduced to its application
     * context before launching.
     */
    fun msisdnVerification(context: Context, countryCode: String, phoneNumber: String, isResend: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            MsisdnVerifyContinuation(this@PhoneChangeInputFragmentViewModel, countryCode, phoneNumber, isResend, context.applicationContext).verifyMsisdn()
        }
    }

    companion object {
        const val TAG = "PhoneChangeInputFragmentViewModel"
    }
}
