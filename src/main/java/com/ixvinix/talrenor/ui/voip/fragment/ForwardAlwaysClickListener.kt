/*
 * Handles the buttons of the forward-always screen. Action 0 pops the fragment off its parent's
 * back stack. Any other action reads the active switch, the number field and the ring-splash
 * switch and sends them to the view model's updateForwardingAlways. If forwarding is on with no
 * number, an alert is shown instead.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import app.dialog.DialogHelper
import app.util.CommonUtils2

internal class ForwardAlwaysClickListener(
    private val fragment: CloudPbxForwardAlwaysFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0x00 -> {
                fragment.run {
                    CloudPbxForwardAlwaysFragment.run {
                        CommonUtils2.popBackStack(parentFragmentManager)
                    }
                }
            }

            else -> {
                fragment.run {
                    val isUseForwarding = binding.swActive.isChecked
                    // A whitespace-only field such as "   " becomes null, so it counts as missing.
                    // Non-blank text is passed on untrimmed.
                    val phone = binding.etCallForwardingNumber.text?.toString()
                        ?.run {
                            if (isBlank()) null else this
                        }
                    val isRingSplash = binding.swRingSplash.isChecked

                    // A number is required only when forwarding is switched on. With the switch
                    // off, a null number goes through to the update unchanged.
                    if (isUseForwarding && phone.isNullOrEmpty()) {
                        DialogHelper.showAlertDialog(
                            activity = requireActivity(),
                            block = ForwardAlwaysDialogCallback(fragment, 0),
                        )
                        // Leaves the run block so no update is sent while the empty-number alert
                        // is shown.
                        return@run
                    } else {
                        vm.updateForwardingAlways(
                            enterpriseUserId = enterpriseUserId,
                            isActive = isUseForwarding,
                            phoneNumber = phone,
                            ringSplash = isRingSplash,
                        )
                    }
                }
            }
        }
    }
}
