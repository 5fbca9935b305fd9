/*
 * Handles a dialog choice on the gift pay page: type 0 applies the pendingItems entry at the
 * tapped index as the invoice type, and any other type replaces the content of R.id.fragmentArea
 * with GiftListFragment.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.content.DialogInterface
import app.util.CommonUtils2
import com.talrenor.R

/**
 * Dialog click handler shared by the gift pay page; [type] selects the action.
 */
class CarrierPickListener(val fragment: GiftPayFragment, val type: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> fragment.applyInvoiceType(fragment.pendingItems!![which])
            1 -> {
                CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, GiftListFragment::class.java, R.id.fragmentArea, null)
                // Only type 1 also cancels the dialog explicitly, and it needs a non-null dialog
                // to do so.
                dialog!!.cancel()
            }
            else -> CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, GiftListFragment::class.java, R.id.fragmentArea, null)
        }
    }
}
