/*
 * Handles a dialog button press with one of three actions, chosen by mode. Mode 0 confirms a
 * pending JsResult and pops GiftCarrierSettingFragment off its parent's back stack. Mode 1 deletes
 * one gift box record by uid and reloads the list. Any other mode copies the chosen table row into
 * the invoice form and passes the address and zip to SendGiftManager. The code casts data and
 * extra to the types each mode needs, so the creator must pass matching objects.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.content.DialogInterface
import android.webkit.JsResult
import com.ixvinix.talrenor.dbinfo.gift.GiftBox
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager

/**
 * Dialog click handler shared by several gift screens; [mode] selects the action and
 * the meaning of [data] and [extra].
 */
class AlertOkListener(val mode: Int, val data: Any?, val extra: Any?) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                (data as JsResult?)?.confirm()
                // There is no try here, so an extra that is not a GiftCarrierSettingFragment
                // throws ClassCastException out of onClick.
                app.util.CommonUtils2.popBackStack((extra as GiftCarrierSettingFragment).parentFragmentManager)
            }

            1 -> {
                val fragment = data as GiftBoxListFragment?
                val uid = extra as String?
                try {
                    // The catch below absorbs a null fragment and any failure in the delete or the
                    // reload, and the list then stays unchanged with no message.
                    GiftBox.getInstance().delOneRecord(fragment!!.activity, uid)
                    // The reload runs only after delRecord returns without throwing.
                    fragment.viewModel.loadGiftBoxData(fragment.requireActivity())
                } catch (e: Exception) {
                }
            }

            else -> {
                val fragment = data as GiftPayFragment
                // which is the index of the tapped item: with which = 2, column [0] of zipData[2]
                // fills the session view and column [1] fills the zip view.
                val zipData = extra as Array<Array<String>>?
                fragment.invoiceBinding!!.invoiceSessionTextView.setText(zipData!![which][0])
                fragment.invoiceBinding!!.invoiceAddrZipTextView.setText(zipData[which][1])
                val addrZip = zipData[which][1]
                // The city text and the session text set above are joined with no separator, so
                // "A" and "B" give "AB".
                val addr = StringBuilder()
                    .append(fragment.invoiceBinding!!.invoiceCityTextView.getText().toString())
                    .append(fragment.invoiceBinding!!.invoiceSessionTextView.getText().toString())
                    .toString()
                // The detailed address field is emptied so that no text is left from the previous
                // area.
                fragment.invoiceBinding!!.invoiceAddrTextView.setText("")
                SendGiftManager.getInstance().setInvoiceAddress(addr, addrZip)
            }
        }
    }
}
