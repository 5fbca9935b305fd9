/*
 * Launches a coroutine in viewModelScope that requests email verification for the address. It
 * emits Loading, then Success or Error, on emailVerifyResult. The function returns at once, and
 * the results arrive later.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.ui.register.viewmodel.EmailPassCodeFragmentViewModel.EmailVerifyResult
import kotlinx.coroutines.launch
import org.json.JSONObject

fun EmailPassCodeFragmentViewModel.verifyEmail(email: String, otp: String, context: Context) {
    viewModelScope.launch {
        emailVerifyResult.emit(EmailVerifyResult.Loading)
        val response = RegisterApiProcessor().emailVerification(email)
        if (response != null) {
            try {
                val responseJson = JSONObject(response)
                val result = responseJson.optString("result")
                val text = responseJson.optString("text")
                // Here the result is parsed as a number rather than compared as a string, so "00"
                // counts as success. A blank or non-numeric value throws and is caught below.
                if (result.toInt() == 0) {
                    emailVerifyResult.emit(EmailVerifyResult.Success(text))
                } else {
                    emailVerifyResult.emit(EmailVerifyResult.Error(text))
                }
            } catch (e: Exception) {
                // Both JSON parse failures and NumberFormatException report the server-error
                // string.
                val errorMessage = context.getString(R.string.serverError)
                emailVerifyResult.emit(EmailVerifyResult.Error(errorMessage))
            }
        } else {
            val errorMessage = context.getString(R.string.serverError)
            emailVerifyResult.emit(EmailVerifyResult.Error(errorMessage))
        }
    }
}
