/*
 * Binds an email and password to the stored user id through the account-binding API and emits the
 * outcome on emailBindChannel. The request map is built first and then sent. A reply whose result
 * is "0" saves the email locally before Success is emitted.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import app.chat2.ChatDispatcher
import app.util.AppUtils
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.register.viewmodel.EmailPassCodeFragmentViewModel.EmailBindResult

internal suspend fun EmailPassCodeFragmentViewModel.bindEmailAccount(
    email: String,
    password: String,
    passCode: String
) {
    val param = mutableMapOf<String, String>()
    param["action"] = "bind"
    param["userId"] = AppUtils.encryptByKeyType(1, AppPreferences2.userId)
    param["account"] = email
    param["password"] = AppUtils.encryptByKeyType(1, password)
    param["passCode"] = passCode
    param["appversion"] = AppPreferences2.getLastAppVersion()
    param["lang"] = AppPreferences2.getLanguage()

    // The deviceUid key is added only when a stored id exists and is not empty. Otherwise the key
    // is left out of the request.
    AppPreferences2.getDeviceUid()?.takeIf { it.isNotEmpty() }?.let {
        param["deviceUid"] = it
    }

    val result = ApiProcessor.setBindingAccount(param)
    if (result != null) {
        if (result["result"] == "0") {
            ChatDispatcher.saveBindingAccount(email)
            emailBindChannel.emit(EmailBindResult.Success)
        } else {
            val errorText = result["text"]
            emailBindChannel.emit(EmailBindResult.Error(errorText))
        }
    } else {
        // A null reply emits Error without any text.
        emailBindChannel.emit(EmailBindResult.Error())
    }
}
