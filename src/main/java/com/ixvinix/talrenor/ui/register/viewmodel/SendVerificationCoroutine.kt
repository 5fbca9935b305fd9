/*
 * Asks the server to resend a verification pass code to an email and reports the result on the
 * view model's resultData. It makes the same emailVerification call as checkEmailCoroutine, but on
 * a result of 0 it emits ReSendPassCode rather than a Success carrying data.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import org.json.JSONException
import org.json.JSONObject

suspend fun sendVerificationCoroutine(
    email: String,
    viewModel: EmailChangeVerifyFragmentViewModel,
    context: Context
) {
    val apiResult = RegisterApiProcessor().emailVerification(email)

    if (apiResult != null) {
        try {
            val json = JSONObject(apiResult)
            val code = json.optString("result")

            // A missing or non-numeric "result" yields null from toIntOrNull and is treated as an
            // error reply.
            if (code.toIntOrNull() == 0) {
                viewModel.resultData.emit(EmailChangeVerifyFragmentViewModel.Result.ReSendPassCode)
            } else {
                viewModel.resultData.emit(
                    EmailChangeVerifyFragmentViewModel.Result.Error(
                        json.optString("text")
                    )
                )
            }
        } catch (e: JSONException) {
            viewModel.resultData.emit(
                EmailChangeVerifyFragmentViewModel.Result.Error(
                    context.getString(
                        R.string.serverError
                    )
                )
            )
        }
    } else {
        // A null reply from the API gets the same serverError message as a parse failure.
        viewModel.resultData.emit(
            EmailChangeVerifyFragmentViewModel.Result.Error(
                context.getString(
                    R.string.serverError
                )
            )
        )
    }
}
