/*
 * Settings reply wrapper; the JSON "data" key fills the nullable detail.
 */
package com.ixvinix.talrenor.api.json

import com.google.gson.annotations.SerializedName

data class ExtConfig(
    val message: String,
    val code: String,
    @SerializedName("data")
    val detail: ExtConfigDetail?
)
