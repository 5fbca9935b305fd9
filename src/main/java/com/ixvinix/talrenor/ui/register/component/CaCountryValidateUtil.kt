/*
 * Phone-number rules for one country: no prefix, any first digit, digits only, and a length of 10,
 * since the watcher trims longer input and isValidLength rejects shorter.
 */
package com.ixvinix.talrenor.ui.register.component

import android.text.TextUtils
import java.util.regex.Pattern

class CaCountryValidateUtil : CountryValidateUtil{
    override val validateLength: Int
        get() = 10
    override val minLength: Int
        get() = 1
    override val prefixPhoneNumber: String
        get() = ""

    override fun isStartCharValidate(value: String): Boolean {
        return true
    }

    override fun isIncludeNonDigitChar(value: String): Boolean {
        // Returns true only when value is one or more digits 0-9, so an empty value gives false.
        return if (!TextUtils.isEmpty("^[0-9]+$")) {
            val p = Pattern.compile("^[0-9]+$")
            val m = p.matcher(value)
            m.matches()
        } else {
            true
        }
    }

    override fun toString(): String {
        return "CaCountryValidateUtil"
    }

}
