/*
 * Reads the text from a dialog's EditText and, when it is not blank, writes it to a view on
 * GiftPayFragment and to sendGiftObject. Type 0 handles the zip code. Any other type handles the
 * name, which is also encoded with StringUtils.encode and saved in the gift preferences under the
 * key TWM_INVOICE_NAME.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.content.DialogInterface
import android.widget.EditText
import crypto.StringUtils
import files.FileUtils
import app.util.AppUtils
import app.util.CommonUtils2
import com.ixvinix.talrenor.preference.GiftPreferences
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject
import app.util.PrefEdits

/**
 * Applies the invoice zip code ([type] 0) or invoice name (other types) typed into [text].
 */
class InvoiceConfirmInputListener(
    val text: EditText,
    val fragment: GiftPayFragment,
    val sendGiftObject: SendGiftObject,
    val type: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> if (!AppUtils.isBlank(text.text.toString())) {
                // Blank input leaves both the view and sendGiftObject unchanged.
                fragment.invoiceBinding!!.invoiceAddrZipTextView.setText(text.text.toString())
                sendGiftObject.invoiceAddrZip = text.text.toString()
            }
            else -> {
                if (!AppUtils.isBlank(text.text.toString())) {
                    // Only the view shows the FileUtils.formatName form, while sendGiftObject and
                    // the saved preference keep the text as typed.
                    fragment.pageBinding!!.invoiceNameTextView.setText(FileUtils.formatName(text.text.toString()))
                    sendGiftObject.invoiceName = text.text.toString()
                    val preferences = GiftPreferences.getInstance(fragment.requireActivity())
                    val encodedName = StringUtils.encode(text.text.toString())
                    PrefEdits.putString(preferences.sharedPreferences, "TWM_INVOICE_NAME", encodedName)
                }
                // The keyboard is hidden even when the name is blank, which the zip branch never
                // does.
                CommonUtils2.hideKeyboardForView(fragment.requireActivity(), text)
            }
        }
    }
}
