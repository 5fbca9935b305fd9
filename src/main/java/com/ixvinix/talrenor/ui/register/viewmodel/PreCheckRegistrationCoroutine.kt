/*
 * Sends a registration pre-check for the given account name, password and msisdn, and reports the
 * outcome on the view model's mutablePreCheckResult flow. It emits Loading first, then exactly one
 * Error or Success. On success it reads three "Y"/other flags from the JSON. If the reply carries
 * a non-empty "sk", it decrypts it into ServerUrls.globalKey and saves that to messagePrefs under
 * "global_key" before Success is emitted.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import crypto.StringUtils
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import org.json.JSONObject

suspend fun preCheckRegistrationCoroutine(
    viewModel: RegisterFragmentViewModel,
    accountName: String?,
    password: String?,
    msisdn: String?,
    nationCode: String?,
    context: Context
) {
    viewModel.mutablePreCheckResult.emit(RegisterFragmentViewModel.PreCheckResult.Loading)
    // A null response emits a server error and returns before the try block, so parsing only ever
    // sees a non-null string.
    val response = RegisterApiProcessor().preCheckRegistration(context, accountName, password, msisdn)
        ?: return viewModel.mutablePreCheckResult.emit(
            RegisterFragmentViewModel.PreCheckResult.Error(context.getString(R.string.serverError))
        )

    try {
        val json = JSONObject(response)
        val result = json.optString("result")
        // A non-numeric result throws and is reported as a server error
        if (result.toInt() == 0) {
            val isAccountExist = json.optString("accountexist") == "Y"
            val isPasswordExist = json.optString("passwordexist") == "Y"
            val isMsisdnExist = json.optString("msisdnexist") == "Y"

            // An empty or absent "sk" skips the key update entirely and leaves the current
            // ServerUrls.globalKey in place.
            json.optString("sk").takeIf { it.isNotEmpty() }?.let { sk ->
                val fixedSK = AppPreferences2.getImei()!!.take(32)
                // A null from getImei or from decrypt throws here, so the outer catch turns it
                // into a server error and no Success is emitted.
                ServerUrls.globalKey = StringUtils.decrypt(fixedSK, sk, ServerUrls.cipherIv)!!
                val editor = AppPreferences2.messagePrefs.edit()
                editor.putString("global_key", ServerUrls.globalKey)
                // commit writes synchronously, so the key is on disk before listeners see Success.
                editor.commit()
            }

            // Success echoes back the caller's original inputs, including nationCode, which the
            // request itself never sent.
            viewModel.mutablePreCheckResult.emit(
                RegisterFragmentViewModel.PreCheckResult.Success(
                    isAccountExist,
                    isPasswordExist,
                    isMsisdnExist,
                    accountName,
                    password,
                    msisdn,
                    nationCode
                )
            )
        } else {
            // A nonzero result shows the server's "text" message, or the server error without one.
            viewModel.mutablePreCheckResult.emit(
                RegisterFragmentViewModel.PreCheckResult.Error(
                    json.optString("text").ifEmpty { context.getString(R.string.serverError) }
                )
            )
        }
    } catch (e: Exception) {
        viewModel.mutablePreCheckResult.emit(
            RegisterFragmentViewModel.PreCheckResult.Error(
                context.getString(R.string.serverError)
            )
        )
    }
}
