/*
 * Verifies a phone number and code for the pass-code screen and posts Loading, then Success or
 * Error, to that view model's msisdn-verify result. The XML reply's cause tag picks the branch: 0
 * is Success and any other integer is Error, and both carry the reply's text tag.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.utils.parser.MessageParser

suspend fun phoneNumberMsisdnVerify(
        viewModel: PhoneNumberPassCodeFragmentViewModel,
        msisdn: String,
        code: String,
        isDataAcceptance: Boolean,
        context: Context
) {
    viewModel.mutableMsisdnVerifyResult.postValue(
            PhoneNumberPassCodeFragmentViewModel.MsisdnVerifyResult.Loading
    )

    

    val processor = RegisterApiProcessor()
    // true is sent as "Y", false as "N".
    val dataAcceptance = if (isDataAcceptance) "Y" else "N"
    val responseXml = processor.msisdnVerification(context, msisdn, code, dataAcceptance)

    if (responseXml != null) {
        try {
            val cause = MessageParser.extractTagContent(responseXml, "cause")
            val text = MessageParser.extractTagContent(responseXml, "text")

            // If cause or text is null, or cause is not a whole number, the exception is caught
            // and the generic serverError string is posted instead of the server text.
            val causeInt = cause!!.toInt()
            if (causeInt == 0) {
                viewModel.mutableMsisdnVerifyResult.postValue(
                        PhoneNumberPassCodeFragmentViewModel.MsisdnVerifyResult.Success(text!!)
                )
            } else {
                viewModel.mutableMsisdnVerifyResult.postValue(
                        PhoneNumberPassCodeFragmentViewModel.MsisdnVerifyResult.Error(text!!)
                )
            }
        } catch (e: Exception) {
            viewModel.mutableMsisdnVerifyResult.postValue(
                    PhoneNumberPassCodeFragmentViewModel.MsisdnVerifyResult.Error(context.getString(R.string.serverError))
            )
        }
    } else {
        viewModel.mutableMsisdnVerifyResult.postValue(
                PhoneNumberPassCodeFragmentViewModel.MsisdnVerifyResult.Error(context.getString(R.string.serverError))
        )
    }
}
