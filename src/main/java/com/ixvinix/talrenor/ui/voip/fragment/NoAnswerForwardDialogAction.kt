/*
 * Builds and handles the empty phone number alert for the no-answer forwarding page: mode 0 fills
 * the builder, and any other mode runs on confirm.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import com.talrenor.R
import app.dialog.DialogHelper

class NoAnswerForwardDialogAction(
    val fragment: CloudPbxForwardNoAnswerFragment, val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(argument: Any?) {
        when (mode) {
            0 -> {
                val ab = argument as AlertDialog.Builder
                ab.setTitle(R.string.app_name)
                ab.setMessage(R.string.cpbx_forward_empty_phone_number_tip) //請輸入正確的電話號碼
                // Confirm re-enters this action in mode 1, which moves focus back to the
                // forwarding number field.
                DialogHelper.positiveButton(ab, R.string.confirm, NoAnswerForwardDialogAction(fragment, 1))
            }

            else -> {
                val dialog = argument as DialogInterface
                fragment.binding!!.etCallForwardingNumber.requestFocus()
            }
        }
    }
}
