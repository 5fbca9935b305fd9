package com.ixvinix.talrenor.api.json

import com.google.gson.annotations.SerializedName

/**
 * A BroadSoft XSI value: the JSON form of <Active>text</Active> is {"$": "text"}.
 */
data class Active(
    @SerializedName("$")
    val value: String? = null
)
