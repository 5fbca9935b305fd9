/*
 * Calls the authentication API and posts one AuthResult to the view model: Success, the server's
 * own text on a failed reply, or a generic server error.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor

suspend fun authenticateCoroutine(
    context: Context,
    viewModel: EmailPassCodeFragmentViewModel
) {
    val result = RegisterApiProcessor().authentication(context)

    if (result != null) {
        if (result.isSuccess()) {
            viewModel.mutableAuthResult.postValue(EmailPassCodeFragmentViewModel.AuthResult.Success)
        } else {
            viewModel.mutableAuthResult.postValue(
                EmailPassCodeFragmentViewModel.AuthResult.Error(result.text)
            )
        }
    } else {
        // A null result carries no server text, so the localized serverError string is posted
        // instead.
        viewModel.mutableAuthResult.postValue(
            EmailPassCodeFragmentViewModel.AuthResult.Error(context.getString(R.string.serverError))
        )
    }
}
