/*
 * Holds the result of a msisdn verification for a phone-change screen and starts that verification
 * off the main thread. msisdnVerification launches a coroutine that passes this view model to
 * phoneChangeMsisdnVerify. The internal mutable field lets that helper post results, while
 * observers see only the read-only LiveData.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhoneChangeValidateCodeFragmentViewModel: ViewModel() {

    /**
     * Internal so module-level functions that receive this view model can post results; the UI
     * reads msisdnVerifyResult instead.
     */
    internal val mutableMsisdnVerifyResult = MutableLiveData<MsisdnVerifyResult>()
    val msisdnVerifyResult: LiveData<MsisdnVerifyResult> = mutableMsisdnVerifyResult


    /**
     * Runs on Dispatchers.IO inside viewModelScope, so the work is cancelled when the view model
     * is cleared. Results from that thread must arrive via postValue, since setValue needs the
     * main thread. Unlike authentication in the passcode view model, no Loading is posted before
     * launching.
     */
    fun msisdnVerification(context: Context, countryCode: String, phoneNumber: String, isResend: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            phoneChangeMsisdnVerify(this@PhoneChangeValidateCodeFragmentViewModel, countryCode, phoneNumber, isResend, context)
        }
    }

    sealed class MsisdnVerifyResult{
        data class Success(val msg: String): MsisdnVerifyResult()
        data class Error(val msg: String): MsisdnVerifyResult()
        object Loading: MsisdnVerifyResult()
    }

    companion object {
        const val TAG = "PhoneChangeValidateCodeFragmentViewModel"
    }


}
