/*
 * Dialog button handler for the FreeSwitch expired-password screen. Action 0 returns focus to the
 * password field after a validation alert. Any other action calls backPressed on the fragment.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.DialogInterface

class FreeSwitchPasswordExpiredDialogListener(
    private val fragment: FreeSwitchPasswordExpiredFragment,
    private val action: Int  // 0=focus password field, otherwise=go back
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> { // focus password field
                fragment._binding!!.passwordEditText.requestFocus()
            }
            else -> { // go back
                fragment.backPressed()
            }
        }
    }
}
