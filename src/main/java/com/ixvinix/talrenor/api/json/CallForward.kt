/*
 * Holds call-forwarding settings parsed by Gson. Each of the four modes has a private flag string
 * and a public destination, and the flags are read only through boolean getters.
 */
package com.ixvinix.talrenor.api.json

import com.google.gson.annotations.SerializedName

data class CallForward(
    @SerializedName("setCallForward")
    private val always: String? = null,

    @SerializedName("callforward_destination")
    val alwaysDestination: String? = null,

    @SerializedName("onbusy")
    private val onBusy: String? = null,

    @SerializedName("onbusy_destination")
    val onBusyDestination: String? = null,

    @SerializedName("noanswer")
    private val noAnswer: String? = null,

    @SerializedName("noanswer_destination")
    val noAnswerDestination: String? = null,

    @SerializedName("notregistered")
    private val notRegistered: String? = null,

    @SerializedName("notregistered_destination")
    val notRegisteredDestination: String? = null
) {
    /**
     * Each flag getter is true only for an exact "Y". Null, lowercase "y" or any other text reads
     * as false.
     */
    val isAlways: Boolean
        get() = "Y" == always

    val isOnBusy: Boolean
        get() = "Y" == onBusy

    val isNoAnswer: Boolean
        get() = "Y" == noAnswer

    val isNotRegistered: Boolean
        get() = "Y" == notRegistered
}
