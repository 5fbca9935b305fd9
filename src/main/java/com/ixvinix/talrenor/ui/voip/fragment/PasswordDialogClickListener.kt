/*
 * Handles password dialog buttons, ignoring which button was pressed; action 0 or 1 pops the
 * fragment's back stack, 2 focuses the old-password field, and any other value focuses the
 * new-password field.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.DialogInterface
import app.util.CommonUtils2

class PasswordDialogClickListener(
    private val fragment:CloudPbxPasswordFragment,
    private val action: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            1 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            2 -> {
                fragment.binding.oldEditText.requestFocus()
            }
            else -> {
                fragment.binding.newEditText.requestFocus()
            }
        }
    }
}
