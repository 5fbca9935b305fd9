/*
 * Runs the authentication call for the pass-code screen and posts Success, or Error with the
 * result's text, to the view model's auth result; no Loading state is posted before the call.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult

suspend fun phoneNumberAuth(
        context: Context,
        viewModel: PhoneNumberPassCodeFragmentViewModel
) {
    

    val apiProcessor = RegisterApiProcessor()
    val apiResult: ApiResult? = apiProcessor.authentication(context)

    // A null apiResult skips let and is handled by the run branch with the generic serverError.
    apiResult?.let { 
        if (it.isSuccess()) {
            viewModel.mutableAuthResult.postValue(PhoneNumberPassCodeFragmentViewModel.AuthResult.Success)
        } else {
            viewModel.mutableAuthResult.postValue(PhoneNumberPassCodeFragmentViewModel.AuthResult.Error(it.text))
        }
    } ?: run {
        viewModel.mutableAuthResult.postValue(PhoneNumberPassCodeFragmentViewModel.AuthResult.Error(context.getString(R.string.serverError)))
    }
}
