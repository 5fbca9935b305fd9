/*
 * Push token reply whose JSON "data" object, possibly null, fills detail.
 */
package com.ixvinix.talrenor.api.json

import com.google.gson.annotations.SerializedName

data class PushToken(
    val message: String,
    val code: String,
    @SerializedName("data") val detail: PushTokenDetail? = null
)
