/*
 * Wraps one private namespace string serialized under the JSON key "$".
 */
package com.ixvinix.talrenor.api.json

import com.google.gson.annotations.SerializedName

data class XmlNS(
    @SerializedName("$") private val value: String = "http://schema.broadsoft.com/xsi"
)
