/*
 * Phone-number rules for one country: digits only, any first digit, 11 digits long, and prefix
 * "1", which the watcher writes back whenever the field becomes empty.
 */
package com.ixvinix.talrenor.ui.register.component

import android.text.TextUtils
import java.util.regex.Pattern

class CnCountryValidateUtil : CountryValidateUtil{
    override val validateLength: Int
        get() = 11
    override val minLength: Int
        get() = 1
    override val prefixPhoneNumber: String
        get() = "1"
    override fun isStartCharValidate(value: String): Boolean {
        return true
    }

    override fun isIncludeNonDigitChar(mString: String): Boolean {
        // True only for one or more digits 0-9, so "138a" or an empty value give false.
        return if (!TextUtils.isEmpty("^[0-9]+$")) {
            val p = Pattern.compile("^[0-9]+$")
            val m = p.matcher(mString)
            m.matches()
        } else {
            true
        }
    }

    override fun toString(): String {
        return "CnCountryValidateUtil"
    }

}
