/*
 * Emits Loading, then asks the API to reset the password for a phone, email or MplusID account. It
 * ends by emitting Success or Fail with the server's text.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import com.ixvinix.talrenor.ui.register.viewmodel.ForgetPasswordFragmentViewModel.ForgetPasswordData
import com.ixvinix.talrenor.ui.register.viewmodel.ForgetPasswordFragmentViewModel.ForgetPasswordResult

internal suspend fun ForgetPasswordFragmentViewModel.resetForgottenPassword(
    data: ForgetPasswordData
) {
    forgetPasswordResult.emit(ForgetPasswordResult.Loading)
    // Each variant sends its own account-type string. Only the phone case also sends a country
    // code.
    val result = when (data) {
        is ForgetPasswordData.Phone -> apiProcessor.resetAccountPassword(
            "msisdn",
            data.countryCode,
            data.phoneNumber
        )

        is ForgetPasswordData.Email -> apiProcessor.resetAccountPassword(
            "email",
            account = data.email
        )

        is ForgetPasswordData.MplusID -> apiProcessor.resetAccountPassword(
            "mplusid",
            account = data.id
        )
    }

    if (result?.isSuccess() == true) {
        forgetPasswordResult.emit(ForgetPasswordResult.Success(result.text))
    } else {
        // A null reply also ends up here and gives Fail(null).
        forgetPasswordResult.emit(ForgetPasswordResult.Fail(result?.text))
    }
}
