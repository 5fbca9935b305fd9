/*
 * Gson models for telephony service settings, with one nested data class per feature, each
 * extending CPBXJson so that it inherits the "@xmlns" field. The raw wrapped values stay private,
 * and Boolean flags are read through getters that parse them again on each access.
 */
package com.ixvinix.talrenor.api.json

import com.google.gson.annotations.SerializedName

open class CPBXJson {
    /**
     * Gson also writes inherited fields, so every nested subclass carries this key; the
     * initializer supplies XmlNS() as the value for objects built in Kotlin.
     */
    @SerializedName("@xmlns")
    private val xmlns: XmlNS = XmlNS()

    data class CallForwardingAlways(
        private val active: Active,
        val forwardToPhoneNumber: ForwardToPhoneNumber?,
        private val ringSplash: RingSplash
    ) : CPBXJson() {
        // Parsed with toBoolean(), so only the text true in any letter case yields true, and
        // values such as "1" or "yes" read as false. The same getter repeats in the classes below.
        val isActive: Boolean
            get() = active.value.toBoolean()
        val isRingSplash: Boolean
            get() = ringSplash.value.toBoolean()
    }

    data class CallForwardingBusy(
        private val active: Active,
        val forwardToPhoneNumber: ForwardToPhoneNumber?,
    ) : CPBXJson() {
        val isActive: Boolean
            get() = active.value.toBoolean()
    }

    data class CallForwardingNoAnswer(
        private val active: Active,
        val forwardToPhoneNumber: ForwardToPhoneNumber?,
        val numberOfRings: NumberOfRings
    ) : CPBXJson() {
        val isActive: Boolean
            get() = active.value.toBoolean()
    }

    data class CallForwardingNotReachable(
        private val active: Active,
        val forwardToPhoneNumber: ForwardToPhoneNumber?
    ) : CPBXJson() {
        val isActive: Boolean
            get() = active.value.toBoolean()
    }

    data class DoNotDisturb(
        private val active: Active,
        private val ringSplash: RingSplash
    ) : CPBXJson() {
        val isActive: Boolean
            get() = active.value.toBoolean()
    }

    data class VoiceMessaging(
        private val active: Active,
    ) : CPBXJson()

    data class CallingLineIDDeliveryBlocking(
        private val active: Active,
    ) : CPBXJson() {
        val isActive: Boolean
            get() = active.value.toBoolean()
    }

    data class CallWaiting(
        private val active: Active,
    ) : CPBXJson() {
        val isActive: Boolean
            get() = active.value.toBoolean()
    }

    data class AnonymousCallRejection(
        private val active: Active,
    ) : CPBXJson() {
        val isActive: Boolean
            get() = active.value.toBoolean()
    }
}
