/*
 * Builds and handles the empty-number alert of the not-reachable forwarding screen. Mode 0 fills
 * in the dialog builder, and mode 1 runs when its confirm button is pressed.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import app.dialog.DialogHelper
import android.app.AlertDialog
import android.content.DialogInterface
import com.talrenor.R

class CloudPbxForwardNotReachableLambda(
    private val fragment: CloudPbxForwardNotReachableFragment,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?): Unit {
        when (this.mode) {
            0 -> {
                val alertbuilder = value as AlertDialog.Builder
                alertbuilder.setTitle(R.string.app_name)
                alertbuilder.setMessage(R.string.cpbx_forward_empty_phone_number_tip)
                // Confirming re-enters this class with mode 1, which moves focus back to the
                // number field.
                DialogHelper.positiveButton(alertbuilder, R.string.confirm, CloudPbxForwardNotReachableLambda(fragment, mode = 1))
                return Unit
            }
            else -> {
                // The dialog is cast but not used; only the field focus changes.
                val dialogInterface = value as DialogInterface
                this.fragment.binding!!.etCallForwardingNumber.requestFocus()
                return Unit
            }
        }
    }
}
