/*
 * Dialog button handler for the Cloud PBX expired-password screen. The action code chooses between
 * going back (0 or 1), focusing the password field (3) and focusing the confirm field (2 or any
 * other value).
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.DialogInterface

class CloudPbxPasswordExpiredDialogListener(
    private val fragment: CloudPbxPasswordExpiredFragment,
    private val action: Int  // 0, 1=go back, 2=focus confirm field, 3=focus password field, otherwise=focus confirm field
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> { fragment.navigateBack() }
            1 -> { fragment.navigateBack() }
            // This branch asserts _binding non-null with !!, while the other focus branches go
            // through binding.
            2 -> { fragment._binding!!.rePasswordEditText.requestFocus() }
            3 -> { fragment.binding.passwordEditText.requestFocus() }
            else -> { fragment.binding.rePasswordEditText.requestFocus() }
        }
    }
}
