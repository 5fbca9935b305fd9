/*
 * Closes the gift-code screen: a click pops the parent fragment manager's back stack through
 * CommonUtils2.popBackStack, and both mode branches do the same.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.view.View
import app.util.CommonUtils2

class GiftCodeClickListener(val fragment: GiftCodeFragment, val mode: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when(mode) {
            0 -> {
                try {
                    // parentFragmentManager throws IllegalStateException when the fragment is not
                    // attached; the catch stops that from escaping the click.
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
            else -> {
                try {
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
}
