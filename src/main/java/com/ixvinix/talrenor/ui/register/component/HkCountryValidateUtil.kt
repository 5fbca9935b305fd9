/*
 * Phone-number rules for one country: 8 digits, digits only, no prefix, and a first digit of 9, 6
 * or 5; the watcher removes an insertion that breaks the first-digit rule.
 */
package com.ixvinix.talrenor.ui.register.component

import android.text.TextUtils
import java.util.regex.Pattern

class HkCountryValidateUtil : CountryValidateUtil {
    override val minLength: Int
        get() = 1
    override val validateLength: Int
        get() = 8
    override val prefixPhoneNumber: String
        get() = ""

    override fun isStartCharValidate(value: String): Boolean {
        // Checks only the first character, e.g. "512" passes and "212" fails; the watcher skips
        // this check while the field is empty.
        return value.startsWith("9") || value.startsWith("6") || value.startsWith("5")
    }

    override fun isIncludeNonDigitChar(value: String): Boolean {
        return if (!TextUtils.isEmpty("^[0-9]+$")) {
            val p = Pattern.compile("^[0-9]+$")
            val m = p.matcher(value)
            m.matches()
        } else {
            true
        }
    }

    override fun toString(): String {
        return "HkCountryValidateUtil"
    }

}
