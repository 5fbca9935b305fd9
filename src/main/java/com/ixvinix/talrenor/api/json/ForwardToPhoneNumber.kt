/*
 * Wraps one optional string read from the JSON key "$".
 */
package com.ixvinix.talrenor.api.json

import com.google.gson.annotations.SerializedName

data class ForwardToPhoneNumber(
    @SerializedName("$")
    val value: String? = null
)
