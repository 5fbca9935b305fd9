/*
 * Reacts to a switch on the forward-always screen. Kind 0 also shows or hides the child layout to
 * match the switch state. Every kind enables the save button, so any toggle can be saved.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import android.widget.CompoundButton

internal class ForwardAlwaysCheckedListener(
    private val fragment: CloudPbxForwardAlwaysFragment,
    private val kind: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean,
    ) {
        when (kind) {
            0x00 -> {
                fragment.run {
                    // GONE rather than INVISIBLE, so the hidden child layout takes up no space.
                    binding.childLayout.visibility =
                        if (isChecked) View.VISIBLE else View.GONE

                    // 使用開關時，可隨時變更設定(可儲存)
                    binding.btnSave.isEnabled = true
                }
            }

            else -> {
                fragment.run {
                    binding.btnSave.isEnabled = true
                }
            }
        }
    }
}
