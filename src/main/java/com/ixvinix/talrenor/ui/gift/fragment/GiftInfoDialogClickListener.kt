/*
 * Dialog button listener for GiftInfoFragment that pops the parent back stack through
 * CommonUtils2.popBackStack whatever the mode and whichever button was pressed, since which is
 * ignored.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.content.DialogInterface
import app.util.CommonUtils2

class GiftInfoDialogClickListener(val fragment: GiftInfoFragment, val mode: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when(mode) {
            0 -> {
                // There is no try here, so a fragment that is not attached makes
                // parentFragmentManager throw out of onClick.
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            1 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            2 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            else -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
        }
    }
}
