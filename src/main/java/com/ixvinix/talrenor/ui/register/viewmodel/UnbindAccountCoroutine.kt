/*
 * Unbinds an account from the current user and emits a Result on the view model's resultData. It
 * builds the request from the account and stored preferences and sends it through the same
 * setBindingAccount call used for binding. On success it removes the stored binding account and
 * sets a change flag in statusPrefs before emitting Success. On failure it emits the server text
 * or a fallback message.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import android.text.TextUtils
import app.chat2.ChatDispatcher
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.preference.AppPreferences2

suspend fun unbindAccountCoroutine(
    account: String,
    viewModel: EmailChangeFragmentViewModel,
    context: Context
) {
    val bindingParamMap = HashMap<String, String>()
    bindingParamMap["action"] = "unbind"
    bindingParamMap["userId"] = AppUtils.encryptByKeyType(1, AppPreferences2.getUserId())
    if (!TextUtils.isEmpty(AppPreferences2.getDeviceUid())) {
        bindingParamMap["deviceUid"] = AppPreferences2.getDeviceUid()
    }
    bindingParamMap["account"] = account
    // Unlike binding, the unbind request carries the last app version and no pass code or
    // password.
    bindingParamMap["appversion"] = AppPreferences2.getLastAppVersion()
    bindingParamMap["lang"] = AppPreferences2.getLanguage()

    val bindingResult = ApiProcessor.setBindingAccount(bindingParamMap)

    if (bindingResult != null) {
        if ("0" == bindingResult["result"]) {
            ChatDispatcher.getInstance()
            // Clear the stored binding account and flag the change
            AppPreferences2.statusPrefs.edit()
                .remove("BINDING_ACCOUNT").apply()
            // The flag is stored as the string "true", not as a boolean, so readers must fetch it
            // as a string.
            AppPreferences2.statusPrefs.edit()
                .putString("BINDING_ACCOUNT_CHANGE", true.toString()).apply()
            viewModel.resultData.emit(EmailChangeFragmentViewModel.Result.Success)
        } else {
            viewModel.resultData.emit(
                EmailChangeFragmentViewModel.Result.Error(
                    bindingResult["text"]
                        ?: context.getString(R.string.call_api_failed_msg)
                )
            )
        }
    } else {
        viewModel.resultData.emit(
            EmailChangeFragmentViewModel.Result.Error(context.getString(R.string.serverError))
        )
    }
}
