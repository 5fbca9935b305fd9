/*
 * Runs the enterprise authentication call and reports the outcome through mutableAuthResult as
 * either Success or Error.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.ui.register.viewmodel.EnterpriseAccountRegisterFragmentViewModel.AuthResult

internal fun EnterpriseAccountRegisterFragmentViewModel.authenticateEnterpriseAccount(
    context: Context
) {
    val result = RegisterApiProcessor().authentication(context)
    if (result != null) {
        if (result.isSuccess()) {
            mutableAuthResult.postValue(AuthResult.Success)
        } else {
            // A reply that is not a success passes its own text on as the error message.
            val errorMessage = result.text
            mutableAuthResult.postValue(AuthResult.Error(errorMessage))
        }
    } else {
        // If there is no reply at all, the error message is the localized server-error string.
        val errorMessage = context.getString(R.string.serverError)
        mutableAuthResult.postValue(AuthResult.Error(errorMessage))
    }
}
