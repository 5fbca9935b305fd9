/*
 * Sends a bind request that pairs the stored binding account with the given password, reporting
 * progress through bindPasswordResult: Loading first, then one Success or Fail once the server
 * answers.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import app.chat2.ChatDispatcher
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.preference.AppPreferences2
import app.util.AppUtils

fun PasswordCreateFragmentViewModel.bindPassword(password: String) {
    safeAsync {
        bindPasswordResult.emit(PasswordCreateFragmentViewModel.BindPasswordResult.Loading)

        // The user id and password go through AppUtils.encrypt with mode 1, while the account is
        // sent as stored.
        val params =
            mutableMapOf(
                "action" to "bind",
                "userId" to AppUtils.encrypt(1, AppPreferences2.getUserId()),
                "account" to AppPreferences2.getBindingAccount(),
                "password" to AppUtils.encrypt(1, password)
            )
        val deviceUid = AppPreferences2.getDeviceUid()
        // The key is added only for a non-empty id, so it is absent rather than blank.
        if (!deviceUid.isNullOrEmpty()) params["deviceUid"] = deviceUid

        val result = ApiProcessor.setBindingAccount(params)
        if (result.isNullOrEmpty()) {
            bindPasswordResult.emit(
                PasswordCreateFragmentViewModel.BindPasswordResult.Fail()
            )
            return@safeAsync
        }
        // Only a "result" of exactly "0" is success; any other value, or a missing key, gives Fail
        // with the server's "text", which may be null.
        if ("0" == result["result"]) {
            //success
            bindPasswordResult.emit(PasswordCreateFragmentViewModel.BindPasswordResult.Success)
            return@safeAsync
        }
        bindPasswordResult.emit(
            PasswordCreateFragmentViewModel.BindPasswordResult.Fail(
                result["text"]
            )
        )
    }
}
