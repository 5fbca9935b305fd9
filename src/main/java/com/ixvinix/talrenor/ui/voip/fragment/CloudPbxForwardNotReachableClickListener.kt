/*
 * Handles clicks on the not-reachable call forwarding screen. Mode 0 goes back. Any other mode
 * reads the switch and the number field, then either alerts about a missing number or sends both
 * to the view model's updateNotReachable.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import app.dialog.DialogHelper
import android.view.View
import app.util.CommonUtils2

class CloudPbxForwardNotReachableClickListener(
    private val fragment: CloudPbxForwardNotReachableFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.mode) {
            0 -> {
                CommonUtils2.popBackStack(this.fragment.parentFragmentManager)
            }
            else -> {
                val isChecked = this.fragment.binding!!.swActive.isChecked
                val text = this.fragment.binding!!.etCallForwardingNumber.text
                // Null or blank text, for example "   ", becomes null, so a whitespace-only number
                // is never submitted.
                val forwardingNumber: String? = if (text == null) {
                    null
                } else {
                    val numberText = text.toString()
                    if (numberText.isBlank()) {
                        null
                    } else {
                        numberText
                    }
                }
                // An active switch with no number shows the empty-number alert instead of saving.
                // With the switch off, a null number is submitted as it is.
                if (isChecked && (forwardingNumber == null || forwardingNumber.length == 0)) {
                    DialogHelper.alert(this.fragment.requireActivity(), CloudPbxForwardNotReachableLambda(fragment, mode = 0))
                } else {
                    this.fragment.vm.updateNotReachable(
                        this.fragment.enterpriseUserId,
                        isChecked,
                        forwardingNumber
                    )
                }
            }
        }
    }
}
