/*
 * Verifies a phone number and code during registration and emits Loading, then Success or Error,
 * on the view model's msisdn-verify result. The cause tag of the XML reply chooses the branch.
 * Success also carries the msisdn and code with the reply text, while Error carries only the text.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.utils.parser.MessageParser

suspend fun registerMsisdnVerify(
        viewModel: RegisterFragmentViewModel,
        msisdn: String,
        code: String,
        isDataAcceptance: Boolean,
        context: Context
) {
    // 發送載入狀態
    viewModel.mutableMsisdnVerifyResult.emit(RegisterFragmentViewModel.MsisdnVerifyResult.Loading)

    // 執行 MSISDN 驗證
    

    val apiProcessor = RegisterApiProcessor()
    // The consent flag goes to the API as "Y" for true and "N" for false.
    val dataAcceptance = if (isDataAcceptance) "Y" else "N"
    val response = apiProcessor.msisdnVerification(context, msisdn, code, dataAcceptance)

    // A null response skips let and is handled by the run branch with the generic serverError.
    response?.let {
        try {
            val cause = MessageParser.extractTagContent(it, "cause")
            val text = MessageParser.extractTagContent(it, "text")

            // A null cause or text, or a cause that is not an integer, throws and ends in the
            // catch's serverError.
            if (cause!!.toInt() == 0) {
                // MSISDN 驗證成功
                viewModel.mutableMsisdnVerifyResult.emit(
                        RegisterFragmentViewModel.MsisdnVerifyResult.Success(msisdn, code, text!!)
                )
            } else {
                // MSISDN 驗證失敗
                viewModel.mutableMsisdnVerifyResult.emit(
                        RegisterFragmentViewModel.MsisdnVerifyResult.Error(text!!)
                )
            }
        } catch (e: Exception) {
            viewModel.mutableMsisdnVerifyResult.emit(
                    RegisterFragmentViewModel.MsisdnVerifyResult.Error(context.getString(R.string.serverError))
            )
            
        }
    }
            ?: run {
                viewModel.mutableMsisdnVerifyResult.emit(
                        RegisterFragmentViewModel.MsisdnVerifyResult.Error(context.getString(R.string.serverError))
                )
            }
}
