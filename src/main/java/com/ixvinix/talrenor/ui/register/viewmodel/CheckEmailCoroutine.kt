/*
 * Checks an email address through the verification API and reports the outcome on the view model's
 * resultData. The reply is parsed as JSON. A result of 0 yields Success carrying the email and the
 * server text, and any other number yields Error with that text. A null reply, unparseable JSON or
 * a non-numeric result each yield the generic serverError message.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import org.json.JSONException
import org.json.JSONObject

suspend fun checkEmailCoroutine(
    email: String,
    viewModel: EmailChangeInputFragmentViewModel,
    context: Context
) {
    val apiResult = RegisterApiProcessor().emailVerification(email)

    if (apiResult != null) {
        try {
            val json = JSONObject(apiResult)
            // optString returns an empty string rather than throwing when a key is absent, so only
            // malformed JSON reaches the JSONException handler.
            val code = json.optString("result")
            val text = json.optString("text")

            // parseInt throws NumberFormatException, not JSONException, when "result" is missing
            // or non-numeric (optString gives ""), so that case is caught separately below.
            if (Integer.parseInt(code) == 0) {
                viewModel.resultData.emit(EmailChangeInputFragmentViewModel.EmailCheckResult.Success(email,text))
            } else {
                viewModel.resultData.emit(EmailChangeInputFragmentViewModel.EmailCheckResult.Error(text))
            }

        } catch (e: NumberFormatException) {
            viewModel.resultData.emit(
                EmailChangeInputFragmentViewModel.EmailCheckResult.Error(
                    context.getString(R.string.serverError)
                )
            )
        } catch (e: JSONException) {
            viewModel.resultData.emit(
                EmailChangeInputFragmentViewModel.EmailCheckResult.Error(
                    context.getString(R.string.serverError)
                )
            )
        }
    } else {
        viewModel.resultData.emit(
            EmailChangeInputFragmentViewModel.EmailCheckResult.Error(
                context.getString(R.string.serverError)
            )
        )
    }
}
