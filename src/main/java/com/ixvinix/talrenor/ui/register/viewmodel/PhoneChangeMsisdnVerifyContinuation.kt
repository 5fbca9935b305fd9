/*
 * Verifies a phone number and code for the phone-change flow and posts Loading, then Success or
 * Error, to the view model's msisdn-verify result. The XML reply's cause tag picks the branch: 0
 * gives Success with the reply's text tag, and any other integer gives Error with that text.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.utils.parser.MessageParser

/**
 * PhoneChangeMsisdnVerifyContinuation
 * msisdnVerify coroutine logic
 */
suspend fun phoneChangeMsisdnVerify(
    viewModel: PhoneChangeValidateCodeFragmentViewModel,
    msisdn: String,
    code: String,
    isDataAcceptance: Boolean,
    context: Context
) {
    viewModel.mutableMsisdnVerifyResult.postValue(PhoneChangeValidateCodeFragmentViewModel.MsisdnVerifyResult.Loading)

    

    val processor = RegisterApiProcessor()
    // The API takes the consent flag as a letter, so true is sent as "Y" and false as "N".
    val dataAcceptance = if (isDataAcceptance) "Y" else "N"
    val responseXml = processor.msisdnVerification(context, msisdn, code, dataAcceptance)

    if (responseXml != null) {
        try {
            val cause = MessageParser.extractTagContent(responseXml, "cause")
            val text = MessageParser.extractTagContent(responseXml, "text")

            // A null cause or text, or a cause that is not an integer, throws here or below and is
            // caught, so the generic serverError string is posted instead of the server text.
            val causeInt = cause!!.toInt()
            if (causeInt == 0) {
                viewModel.mutableMsisdnVerifyResult.postValue(
                    PhoneChangeValidateCodeFragmentViewModel.MsisdnVerifyResult.Success(text!!)
                )
            } else {
                viewModel.mutableMsisdnVerifyResult.postValue(
                    PhoneChangeValidateCodeFragmentViewModel.MsisdnVerifyResult.Error(text!!)
                )
            }
        } catch (e: Exception) {
            
            viewModel.mutableMsisdnVerifyResult.postValue(
                PhoneChangeValidateCodeFragmentViewModel.MsisdnVerifyResult.Error(context.getString(R.string.serverError))
            )
        }
    } else {
        // A null response gets the same serverError message as an unparsable one.
        viewModel.mutableMsisdnVerifyResult.postValue(
            PhoneChangeValidateCodeFragmentViewModel.MsisdnVerifyResult.Error(context.getString(R.string.serverError))
        )
    }
}
