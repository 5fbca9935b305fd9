/*
 * Checks a phone number, code and user id with the registration service and posts Loading, then
 * the outcome, to the view model's check result. The JSON reply's result field decides the branch:
 * "0" and "622" both give Success but fill different fields, and any other value gives Error with
 * the reply's text. A null reply or a parse failure falls back to serverError.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import org.json.JSONObject

/**
 * PhoneNumberCheckContinuation
 * checkRegistration 協程邏輯
 */
suspend fun phoneNumberCheck(
    viewModel: PhoneNumberPassCodeFragmentViewModel,
    msisdn: String,
    code: String,
    userId: String,
    context: Context
) {
    viewModel.mutableCheckResult.postValue(PhoneNumberPassCodeFragmentViewModel.CheckResult.Loading)

    

    val processor = RegisterApiProcessor()
    val responseJson = processor.checkRegistration(context, msisdn, code, userId)

    if (responseJson != null) {
        try {
            val jsonObject = JSONObject(responseJson)
            // optString returns an empty string for a missing key, so result is never null and an
            // absent field lands in the Error branch.
            val result = jsonObject.optString("result")

            if ("0" == result) {
                // The user id in Success comes from the response, not from the userId argument.
                val userIdX = jsonObject.optString("userId")
                val account = jsonObject.optString("account")
                viewModel.mutableCheckResult.postValue(
                    PhoneNumberPassCodeFragmentViewModel.CheckResult.Success(result, msisdn, code, userIdX, account)
                )
            } else if ("622" == result) {
                // For "622" the user id is passed as null, and isEaMember, email and empNumber are
                // filled instead.
                val isEaMember = jsonObject.optString("isEaMember")
                val email = jsonObject.optString("email")
                val empNumber = jsonObject.optString("empNumber")
                val account = jsonObject.optString("account")
                viewModel.mutableCheckResult.postValue(
                    PhoneNumberPassCodeFragmentViewModel.CheckResult.Success(
                        result, msisdn, code, null, account, isEaMember, email, empNumber
                    )
                )
            } else {
                val text = jsonObject.optString("text")
                viewModel.mutableCheckResult.postValue(PhoneNumberPassCodeFragmentViewModel.CheckResult.Error(text!!))
            }
        } catch (e: Exception) {
            viewModel.mutableCheckResult.postValue(PhoneNumberPassCodeFragmentViewModel.CheckResult.Error(context.getString(R.string.serverError)))
        }
    } else {
        viewModel.mutableCheckResult.postValue(PhoneNumberPassCodeFragmentViewModel.CheckResult.Error(context.getString(R.string.serverError)))
    }
}
