package com.ixvinix.talrenor.api.json

import com.google.gson.annotations.SerializedName

/**
 * A BroadSoft XSI value: the JSON form of <RingSplash>text</RingSplash> is {"$": "text"}.
 */
data class RingSplash(
    @SerializedName("$")
    val value: String? = null
)
