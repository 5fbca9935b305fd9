/*
 * Holds device push registration details, and the JSON key "enterpriseid" maps to enterpriseId.
 */
package com.ixvinix.talrenor.api.json

import com.google.gson.annotations.SerializedName

data class PushTokenDetail(
    val device: String,
    @SerializedName("enterpriseid") val enterpriseId: String,
    val extension: String,
    val deviceToken: String
)
