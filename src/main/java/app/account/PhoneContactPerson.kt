/*
 * Holds one phone contact's display name and optional raw and normalized numbers.
 */
package app.account

data class PhoneContactPerson(
    var displayName: String,
    var number: String? = null,
    var normailizednumber: String? = null
)
