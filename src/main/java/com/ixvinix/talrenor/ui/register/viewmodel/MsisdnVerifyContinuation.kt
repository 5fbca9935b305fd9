/*
 * Verifies a phone number with an OTP and reports progress and outcome on the view model's
 * _msisdnVerifyResult flow. verifyMsisdn emits Loading first, then calls msisdnVerification and
 * reads the "cause" and "text" tags of the reply with MessageParser. Every parsing failure
 * collapses into the generic serverError message.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.utils.parser.MessageParser

class MsisdnVerifyContinuation(
    viewModel: PhoneChangeInputFragmentViewModel,
    phone: String,
    otp: String,
    checked: Boolean,
    appContext: Context
) {
    private val viewModel: PhoneChangeInputFragmentViewModel = viewModel
    private val phone: String = phone
    private val otp: String = otp
    private val checked: Boolean = checked
    private val appContext: Context = appContext

    suspend fun verifyMsisdn() {
        viewModel._msisdnVerifyResult.emit(
            PhoneChangeInputFragmentViewModel.MsisdnVerifyResult.Loading
        )
        val processor = RegisterApiProcessor()
        // The checked flag is sent as "Y" when true and "N" when false.
        val confirm = if (checked) "Y" else "N"

        val response =
            processor.msisdnVerification(appContext, phone, otp, confirm)


        // A null response turns the earlier Loading into an Error with serverError.
        if (response == null) {
            viewModel._msisdnVerifyResult.emit(
                PhoneChangeInputFragmentViewModel.MsisdnVerifyResult.Error(
                    appContext.getString(R.string.serverError)
                )
            )
        } else {
            try {
                // The reply is read as tagged text rather than JSON. The numeric outcome comes
                // from the "cause" tag.
                val result = MessageParser.extractTagContent(response, "cause")
                val text = MessageParser.extractTagContent(response, "text")
                // A missing cause makes result!! throw, and a cause such as "abc" makes toInt()
                // throw. Both land in the catch below as serverError.
                if (result!!.toInt() == 0) {
                    // Success echoes back the phone and otp with the server text. A missing text
                    // makes text!! throw, so even cause 0 then becomes serverError.
                    viewModel._msisdnVerifyResult.emit(
                        PhoneChangeInputFragmentViewModel.MsisdnVerifyResult.Success(
                            phone, otp, text!!
                        )
                    )
                } else {
                    viewModel._msisdnVerifyResult.emit(
                        PhoneChangeInputFragmentViewModel.MsisdnVerifyResult.Error(text!!)
                    )
                }
            } catch (e: Exception) {
                // Catches every Exception, including the null assertions above, and maps it to
                // serverError.
                viewModel._msisdnVerifyResult.emit(
                    PhoneChangeInputFragmentViewModel.MsisdnVerifyResult.Error(
                        appContext.getString(R.string.serverError)
                    )
                )
            }
        }
    }
}
