package com.ixvinix.talrenor.api.json

import com.google.gson.annotations.SerializedName

/**
 * A BroadSoft XSI value: the JSON form of <NumberOfRings>text</NumberOfRings> is {"$": "text"}.
 */
data class NumberOfRings(
    @SerializedName("$")
    val value: String? = null
)
