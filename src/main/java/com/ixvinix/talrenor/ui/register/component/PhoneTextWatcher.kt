/*
 * Filters a phone-number field as the user types, using the rules of the selected country.
 * onTextChanged records where the latest text went in, and afterTextChanged then undoes an
 * insertion that breaks the first-digit or digits-only rule, restores the country prefix when the
 * field gets too short, trims extra digits and can mask three digits. Edits made here call the
 * watcher again, and isUpdating turns those calls into no-ops. With country null, text passes
 * unchanged.
 */
package com.ixvinix.talrenor.ui.register.component

import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher

class PhoneTextWatcher(
    var country: Country?,
    var enableMask: Boolean = false
) : TextWatcher {

    /**
     * While true, both callbacks ignore changes; afterTextChanged sets it around its own edits.
     */
    var isUpdating = false

    private var changeStart = 0
    private var changeCount = 0

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    /**
     * Stores the range of the change just made, which removeInput later deletes; count is 0 for a
     * pure deletion.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!isUpdating) {
            changeStart = start
            changeCount = count
        }
    }

    companion object {
        /**
         * Removes the text that onTextChanged reported inserted (start, count), or the last
         * character when nothing was inserted.
         */
        @JvmStatic
        fun removeInput(editable: Editable, start: Int, count: Int) {
            val len = editable.length
            if (count > 0 && start + count <= len) {
                editable.delete(start, start + count)
            } else {
                editable.delete(len - 1, len)
            }
        }
    }

    override fun afterTextChanged(editable: Editable?) {
        if (editable == null || isUpdating) {
            return
        }
        isUpdating = true

        country?.let { current ->
            var flag: String = current.shortName

            val mString = editable.toString().trim { it <= ' ' }
            // The raw text is checked, not the trimmed one; removing the text just inserted
            // undoes the last input wherever it was made.
            if (!current.countryValidateUtil.isStartCharValidate(editable.toString()) && editable.isNotEmpty()) {
                removeInput(editable, changeStart, changeCount)
            } else if (!current.countryValidateUtil.isIncludeNonDigitChar(editable.toString()) && editable.isNotEmpty()) {
                removeInput(editable, changeStart, changeCount)
            } else {
                // An empty Cn field becomes "1", and a Tw field cut to "0" becomes "09"; countries
                // without a prefix keep the short text.
                if (editable.length < current.countryValidateUtil.minLength) {
                    if (current.countryValidateUtil.prefixPhoneNumber.isNotEmpty()) {
                        editable.clear()
                        editable.append(current.countryValidateUtil.prefixPhoneNumber)
                    }
                } else if (current.countryValidateUtil is OtherCountryValidateUtil) {
                    // no length limit or masking for other countries
                } else {
                    // Over the exact length, the extra characters are dropped, e.g. an 11th Tw digit
                    // is removed.
                    if ((editable.length != current.countryValidateUtil.validateLength) && (editable.length > current.countryValidateUtil.validateLength)) {
                        val len = editable.length
                        editable.delete(current.countryValidateUtil.validateLength, len)
                    }
                    // Spans go on indexes 5 to 7, so e.g. a 10-digit number shows its 6th to 8th
                    // digits as "*" while the text keeps the real digits.
                    if (enableMask &&
                        editable.length >= 5
                    ) {
                        val len = editable.length
                        for (i in 5 until (if (len > 8) 8 else len)) {
                            editable.apply {
                                setSpan(
                                    CustomReplacementSpan("*"),
                                    i,
                                    i + 1,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    }
                }
            }
        }
        isUpdating = false
    }
}
