/*
 * Maps the JSON key "eauid" to eaUserId, alongside a list of domain strings.
 */
package com.ixvinix.talrenor.api.json

import com.google.gson.annotations.SerializedName

data class QRDomainJson(
    @SerializedName("eauid") val eaUserId: String,
    val domain: List<String>
)
