/*
 * Text watcher that passes the edited invoice name through FileUtils.filterText after every
 * change; its other two callbacks are left empty.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.text.Editable
import android.text.TextWatcher
import files.FileUtils

class InvoiceNameTextWatcher : TextWatcher {
    override fun afterTextChanged(s: Editable) {
        FileUtils.filterText(s)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
