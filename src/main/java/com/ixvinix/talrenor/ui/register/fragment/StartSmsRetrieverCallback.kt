package com.ixvinix.talrenor.ui.register.fragment

import app.support.ResultCallback

/**
 * Receives the SMS the user let the app read: its last four characters are the pass code.
 */
class StartSmsRetrieverCallback(private val fragment: PhoneNumberPassCodeFragment) : ResultCallback {
    override fun onSuccess(result: String?) {
        if (result != null && result.length > 4) {
            fragment.binding.etPassCode.setText(result.substring(result.length - 4))
        }
    }

    override fun onFailure() {}
}
