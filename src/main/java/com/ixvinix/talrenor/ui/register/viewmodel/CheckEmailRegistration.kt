/*
 * Submits an email, password and pass code for registration and posts the parsed outcome to
 * mutableEmailCheckResult. A JSON reply whose result is exactly "0" gives Success with the email
 * and the returned userId. Any other result gives Error with the reply's text.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.ui.register.viewmodel.EmailPassCodeFragmentViewModel.EmailCheckResult
import org.json.JSONObject

internal fun EmailPassCodeFragmentViewModel.checkEmailRegistration(
    email: String,
    password: String,
    passCode: String,
    context: Context
) {
    val response = RegisterApiProcessor().emailCheckRegistration(email, password, passCode)
    if (response != null) {
        try {
            val responseJson = JSONObject(response)
            val result = responseJson.optString("result")
            // The result is compared as a string, so "00" or a missing field counts as an error.
            if ("0" == result) {
                val userId = responseJson.optString("userId")
                mutableEmailCheckResult.postValue(EmailCheckResult.Success(email, userId))
            } else {
                val errorText = responseJson.optString("text")
                mutableEmailCheckResult.postValue(EmailCheckResult.Error(errorText))
            }
        } catch (e: Exception) {
            val errorMessage = context.getString(R.string.serverError)
            mutableEmailCheckResult.postValue(EmailCheckResult.Error(errorMessage))
        }
    } else {
        val errorMessage = context.getString(R.string.serverError)
        mutableEmailCheckResult.postValue(EmailCheckResult.Error(errorMessage))
    }
}
