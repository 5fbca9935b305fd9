package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import app.crypto.AesUtil
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import org.json.JSONObject

suspend fun preCheckRegistrationCoroutine(
    viewModel: RegisterFragmentViewModel,
    accountName: String,
    password: String,
    msisdn: String,
    nationCode: String,
    context: Context
) {
    viewModel.preCheckResult.emit(RegisterFragmentViewModel.PreCheckResult.Loading)
    // A null response is reported as a server error, and parsing is skipped.
    val response = RegisterApiProcessor().preCheckRegistration(context, accountName, password, msisdn)
        ?: return viewModel.preCheckResult.emit(
            RegisterFragmentViewModel.PreCheckResult.Error(context.getString(R.string.serverError))
        )

    try {
        val json = JSONObject(response)
        val result = json.optString("result")
        // A non-numeric result throws and is reported as a server error
        if (result.toInt() == 0) {
            // Each flag is true only for an exact "Y"; a missing field counts as not existing.
            val isAccountExist = json.optString("accountexist") == "Y"
            val isPasswordExist = json.optString("passwordexist") == "Y"
            val isMsisdnExist = json.optString("msisdnexist") == "Y"

            json.optString("sk").takeIf { it.isNotEmpty() }?.let { sk ->
                val fixedSK = ob.n.M0(32, AppPreferences2.getImei()!!)
                // The decrypted key replaces the in-memory global key and is then saved under
                // "global_key", so later launches can use it.
                ServerUrls.globalKey = AesUtil.decrypt(fixedSK, sk, ServerUrls.cryptoIv)!!
                val editor = AppPreferences2.preferences.edit()
                editor.putString("global_key", ServerUrls.globalKey)
                // A synchronous commit ensures the key is on disk before Success is emitted.
                editor.commit()
            }

            viewModel.preCheckResult.emit(
                RegisterFragmentViewModel.PreCheckResult.Success(
                    isAccountExist = isAccountExist,
                    isPasswordExist = isPasswordExist,
                    isMsisdnExist = isMsisdnExist,
                    accountName = accountName,
                    password = password,
                    msisdn = msisdn,
                    nationCode = nationCode
                )
            )
        } else {
            // A nonzero result shows the server's "text" message, which may be empty.
            viewModel.preCheckResult.emit(
                RegisterFragmentViewModel.PreCheckResult.Error(
                    json.optString("text")
                )
            )
        }
    } catch (e: Exception) {
        viewModel.preCheckResult.emit(
            RegisterFragmentViewModel.PreCheckResult.Error(
                context.getString(R.string.serverError)
            )
        )
    }
}
