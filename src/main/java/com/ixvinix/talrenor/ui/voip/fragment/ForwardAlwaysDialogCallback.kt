/*
 * Serves as both halves of the empty-number alert. Kind 0 fills an AlertDialog.Builder with the
 * app title, the tip message and a confirm button. That button's handler is a new instance with
 * kind 1, which moves focus back to the forwarding number field.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import com.talrenor.R
import app.dialog.DialogHelper

internal class ForwardAlwaysDialogCallback(
    private val fragment: CloudPbxForwardAlwaysFragment,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        return when (kind) {
            0x00 -> {
                // Throws ClassCastException if anything other than a builder is passed, so the
                // caller must match kind to argument type.
                p1 as AlertDialog.Builder
                CloudPbxForwardAlwaysFragment.run {
                    p1.setTitle(R.string.app_name)
                        .setMessage(R.string.cpbx_forward_empty_phone_number_tip)
                    DialogHelper.setPositiveButton(
                        p1,
                        R.string.confirm,
                        ForwardAlwaysDialogCallback(fragment, 0x01),
                    )
                }
                // Returns Unit because the function type needs a non-null Any result.
                Unit
            }

            else -> {
                p1 as DialogInterface
                CloudPbxForwardAlwaysFragment.run {
                    fragment.run {
                        binding.etCallForwardingNumber.requestFocus()
                    }
                }
                Unit
            }
        }
    }
}
