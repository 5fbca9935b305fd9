/*
 * Checks an email address with the registration service and emits Loading, then Success or Error,
 * on the view model's email-verify result. The JSON reply's result field decides the branch: 0 is
 * Success carrying the email, the code and the reply text, and any other number is Error with the
 * text.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import org.json.JSONObject

suspend fun registerEmailVerify(
        viewModel: RegisterFragmentViewModel,
        email: String,
        code: String,
        context: Context
) {

    // 發送載入狀態
    viewModel.mutableEmailVerifyResult.emit(RegisterFragmentViewModel.EmailVerifyResult.Loading)

    // 執行 Email 驗證
    

    val apiProcessor = RegisterApiProcessor()
    // Only the email is sent; code is not part of this call and is only passed through into
    // Success.
    val response = apiProcessor.emailVerification(email)

    response?.let {
        try {
            val jsonObject = JSONObject(it)
            val result = jsonObject.optString("result")
            val text = jsonObject.optString("text")

            // A missing result key yields an empty string, so toInt() throws and the catch emits
            // serverError rather than the reply's text.
            if (result!!.toInt() == 0) {
                // Email 驗證成功
                viewModel.mutableEmailVerifyResult.emit(
                        RegisterFragmentViewModel.EmailVerifyResult.Success(email, code, text!!)
                )
            } else {
                // Email 驗證失敗
                viewModel.mutableEmailVerifyResult.emit(
                        RegisterFragmentViewModel.EmailVerifyResult.Error(text!!)
                )
            }
        } catch (e: Exception) {
            viewModel.mutableEmailVerifyResult.emit(
                    RegisterFragmentViewModel.EmailVerifyResult.Error(context.getString(R.string.serverError))
            )
            
        }
    }
            ?: run {
                viewModel.mutableEmailVerifyResult.emit(
                        RegisterFragmentViewModel.EmailVerifyResult.Error(context.getString(R.string.serverError))
                )
            }
}
