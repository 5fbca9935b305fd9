/*
 * Serves as a two-step dialog callback for the busy-forwarding screen. With action 0 it fills the
 * given AlertDialog.Builder with a warning that the forwarding number is empty and wires the
 * positive button to a new instance with action 1. With action 1, the click moves focus back to
 * the number field.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import app.dialog.DialogHelper
import com.talrenor.R

class CloudPbxForwardBusyAction(private val fragment: CloudPbxForwardBusyFragment, private val action: Int) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (action) {
            0 -> {
                (p1 as AlertDialog.Builder).apply {
                    setTitle(R.string.app_name)
                    setMessage(R.string.cpbx_forward_empty_phone_number_tip)
                    DialogHelper.positiveButton(this, R.string.confirm, CloudPbxForwardBusyAction(fragment, 1))
                }
            }

            else -> {
                (p1 as DialogInterface).apply {
                    // The !! throws if the fragment's binding is already null when the dialog
                    // button is pressed.
                    fragment.binding!!.etCallForwardingNumber.requestFocus()
                }
            }
        }
    }
}
