/*
 * Contract for per-country phone rules read by PhoneTextWatcher; isValidLength accepts lengths
 * from minLength up, and for every type but OtherCountryValidateUtil it also needs at least
 * validateLength, e.g. Cn rejects 10 digits.
 */
package com.ixvinix.talrenor.ui.register.component

interface CountryValidateUtil {
    val minLength: Int
    val validateLength: Int
    val prefixPhoneNumber: String
    fun isStartCharValidate(value: String): Boolean
    fun isIncludeNonDigitChar(value: String): Boolean
    fun isValidLength(value: String): Boolean {
        return if (value.length < minLength) {
            false
        } else if (this is OtherCountryValidateUtil) {
            true
        } else if (value.length < validateLength) {
            false
        } else {
            true
        }
    }
}
