/*
 * Enables the login button and gives it the yes_btn_bg background when the watched text becomes
 * non-empty, and disables it with cancel_btn_bg when the text is emptied. The fragment's
 * passwordCleared flag records the current state, so the button changes only on an empty/non-empty
 * transition.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.text.Editable
import android.text.TextWatcher
import com.talrenor.R

class LoginTextWatcher(private val fragment: GiftLoginTWMFragment) : TextWatcher {

    override fun afterTextChanged(s: Editable) {
        try {
            // passwordCleared is true while the button is enabled, so typing a second character
            // matches neither branch and leaves the button untouched.
            if (s.isNotEmpty() && !fragment.passwordCleared) {
                fragment.viewBinding!!.loginButton.isEnabled = true
                fragment.viewBinding!!.loginButton.setBackgroundResource(R.drawable.yes_btn_bg)
                fragment.passwordCleared = true
            } else if (s.isEmpty() && fragment.passwordCleared) {  //清空
                fragment.viewBinding!!.loginButton.isEnabled = false
                fragment.viewBinding!!.loginButton.setBackgroundResource(R.drawable.cancel_btn_bg)
                fragment.passwordCleared = false
            }
        } catch (ex: Exception) {
            // the button keeps its current state
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
}
