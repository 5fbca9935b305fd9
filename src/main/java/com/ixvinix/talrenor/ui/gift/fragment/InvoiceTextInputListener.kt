/*
 * Validates text typed into a dialog on GiftPayFragment, then passes it to SendGiftManager and
 * shows a formatted form on the page. Mode 0 treats the text as an e-mail, checks it with
 * MPlusAccountUtil.isValidEmail and also saves it in GiftPreferences. Any other mode treats it as
 * an address and splits it with ZipCodeTable. Blank input does nothing in either mode, and input
 * that fails a check shows an alert dialog instead.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.content.DialogInterface
import android.widget.EditText
import app.feedback.ZipCodeTable
import files.FileUtils
import crypto.StringUtils
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.preference.GiftPreferences
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager
import com.ixvinix.talrenor.ui.mplusaccount.util.MPlusAccountUtil

/**
 * Applies the invoice e-mail ([mode] 0) or invoice address (other modes) typed into [text].
 */
class InvoiceTextInputListener(val text: EditText, val fragment: GiftPayFragment, val mode: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                val email = text.text.toString()
                if (!AppUtils.isBlank(email)) {
                    if (MPlusAccountUtil.isValidEmail(email)) {
                        fragment.pageBinding!!.invoiceEMailTextView.setText(FileUtils.formatEmail(email))
                        // The raw e-mail is what gets stored, in both the manager and the
                        // preferences; only the view gets the FileUtils.formatEmail form.
                        SendGiftManager.getInstance().setInvoiceEmail(email)
                        GiftPreferences.getInstance(fragment.requireActivity())
                            .setInvoiceEmail(email)
                    } else {
                        fragment.showMessageDialog(R.string.alertEMailError)
                    }
                }
            }

            else -> {
                val addr = text.text.toString()
                if (!AppUtils.isBlank(addr)) {
                    // For "TW" the address has to contain the house-number character.
                    if (AppUtils.getLanguageCode() != "TW" || StringUtils.contains(addr, "號", false)) {
                        // A null result stores nothing and shows no alert; otherwise element 2 is
                        // used as the zip and element 3 is what the view shows.
                        val zipAddr = ZipCodeTable.getInstance()
                            .splitAddress(addr)
                        if (zipAddr != null) {
                            // The whole address as typed is stored, not the split part shown on
                            // screen.
                            SendGiftManager.getInstance()
                                .setInvoiceAddress(addr, zipAddr[2])
                            fragment.invoiceBinding!!.invoiceAddrTextView
                                .setText(FileUtils.formatAddress(zipAddr[3]))
                        }
                    } else {
                        // This is reached only for non-blank input that fails the language check
                        // above.
                        fragment.showMessageDialog(R.string.alertInvoiceAddrError)
                    }
                }
            }
        }
    }
}
