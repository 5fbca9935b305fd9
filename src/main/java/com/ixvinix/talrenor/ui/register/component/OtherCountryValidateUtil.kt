/*
 * Phone-number rules with digits only, any first digit, no prefix and a one-character minimum; its
 * validateLength of 20 is not applied, as isValidLength and the watcher both skip length checks
 * for this type.
 */
package com.ixvinix.talrenor.ui.register.component

import android.text.TextUtils
import java.util.regex.Pattern

class OtherCountryValidateUtil : CountryValidateUtil {
    override val minLength: Int
        get() = 1
    override val validateLength: Int
        get() = 20
    override val prefixPhoneNumber: String
        get() = ""

    override fun isStartCharValidate(value: String): Boolean {
        return true
    }

    override fun isIncludeNonDigitChar(value: String): Boolean {
        // True only when value is one or more digits 0-9.
        return if (!TextUtils.isEmpty("^[0-9]+$")) {
            val p = Pattern.compile("^[0-9]+$")
            val m = p.matcher(value)
            m.matches()
        } else {
            true
        }
    }

    override fun toString(): String {
        return "OtherCountryValidateUtil"
    }
}
