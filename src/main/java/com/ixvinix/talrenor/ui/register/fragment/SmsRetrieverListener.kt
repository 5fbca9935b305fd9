package com.ixvinix.talrenor.ui.register.fragment

import app.support.ResultCallback

/**
 * Receives the SMS the user let the app read while changing the phone number: its last four
 * characters are the pass code.
 */
class SmsRetrieverListener(private val fragment: PhoneChangeValidateCodeFragment) : ResultCallback {
    override fun onSuccess(result: String?) {
        if (result != null && result.length > 4) {
            fragment.passcodeBinding?.etPassCode?.setText(result.substring(result.length - 4))
        }
    }

    override fun onFailure() {}
}
