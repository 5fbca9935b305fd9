/*
 * Binds an email account to the current user and emits a Result to the view model's resultData. It
 * builds the request from the given email and pass code plus stored preferences, then sends it. On
 * success it saves the email through ChatDispatcher before emitting Success.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import android.text.TextUtils
import app.chat2.ChatDispatcher
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.preference.AppPreferences2

suspend fun bindAccountCoroutine(
    email: String,
    passCode: String,
    viewModel: EmailChangeVerifyFragmentViewModel,
    context: Context
) {
    val bindingParamMap = HashMap<String, String>()
    bindingParamMap["action"] = "bind"
    bindingParamMap["userId"] = AppUtils.encryptByKeyType(1, AppPreferences2.getUserId())
    // deviceUid is sent only when a non-empty value is stored; otherwise the key is left out of
    // the map.
    if (!TextUtils.isEmpty(AppPreferences2.getDeviceUid())) {
        bindingParamMap["deviceUid"] = AppPreferences2.getDeviceUid()
    }
    bindingParamMap["account"] = email
    bindingParamMap["passCode"] = passCode
    bindingParamMap["password"] = AppUtils.encryptByKeyType(1, "PASSWORD_PLACEHOLDER")
    bindingParamMap["lang"] = AppPreferences2.getLanguage()

    val bindingResult = ApiProcessor.setBindingAccount(bindingParamMap)

    if (bindingResult != null) {
        // Success depends on the string "0" in the result field, so a missing field counts as
        // failure. A missing text on failure falls back to call_api_failed_msg.
        if ("0" == bindingResult["result"]) {
            ChatDispatcher.saveBindingAccount(email)
            viewModel.resultData.emit(EmailChangeVerifyFragmentViewModel.Result.Success(email))
        } else {
            viewModel.resultData.emit(
                EmailChangeVerifyFragmentViewModel.Result.Error(
                    bindingResult["text"]
                        ?: context.getString(R.string.call_api_failed_msg)
                )
            )
        }
    } else {
        viewModel.resultData.emit(
            EmailChangeVerifyFragmentViewModel.Result.Error(
                context.getString(R.string.serverError)
            )
        )
    }
}
