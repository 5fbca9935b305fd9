package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhoneChangeInputFragmentViewModel : ViewModel() {
    /**
     * With no replay, a result emitted while the fragment is not collecting is dropped.
     */
    private val _msisdnVerifyResult: MutableSharedFlow<MsisdnVerifyResult> =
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

    fun msisdnVerification(context: Context, countryCode: String, phoneNumber: String, isResend: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // The progress dialog must be shown on the main thread; on a resend none is shown, so
            // the existing screen stays as it is.
            withContext(Dispatchers.Main) {
                if (!isResend) AlertDialogUtils(context).showProgressAlert()
            }

            photoChangePhoneWithMsisdnVerification(
                context.applicationContext, countryCode,
                phoneNumber
            ).apply {
                // The dialog is cleared before any result is emitted, whether the call succeeded
                // or failed.
                AlertDialogUtils.clearAlertDialogAndAlert()
                if (!isSuccess) _msisdnVerifyResult.emit(MsisdnVerifyResult.Error(resultMsg))
                else run {
                    // A number that is already registered is reported as an Error carrying
                    // validTokenTag, even though the call itself succeeded.
                    if (isRegistered) _msisdnVerifyResult.emit(MsisdnVerifyResult.Error(validTokenTag))
                    else token?.let {
                        _msisdnVerifyResult.emit(
                            MsisdnVerifyResult.Success(
                                countryCode,
                                phoneNumber,
                                tokenTag
                            )
                        )
                    } ?: _msisdnVerifyResult.emit(MsisdnVerifyResult.Error(validTokenTag))
                }
            }
        }

    }

    companion object {
        const val TAG = "PhoneChangeInputFragmentViewModel"
    }
}
