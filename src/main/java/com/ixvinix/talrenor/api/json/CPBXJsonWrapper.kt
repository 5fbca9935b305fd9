/*
 * Puts each CPBXJson feature object under a key named after the feature, so Gson writes a
 * CallWaiting object as {"CallWaiting": {...}}. Every subclass overrides obj with its own field,
 * which carries the key name, while the base class offers obj as one handle to the inner object
 * whatever the feature.
 */
package com.ixvinix.talrenor.api.json

import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

abstract class CPBXJsonWrapper(@Transient open val obj: CPBXJson) {
    data class CallForwardingAlways(
        @SerializedName("CallForwardingAlways")
        override val obj: CPBXJson.CallForwardingAlways,
    ) : CPBXJsonWrapper(obj)

    data class CallForwardingBusy(
        @SerializedName("CallForwardingBusy")
        override val obj: CPBXJson.CallForwardingBusy,
    ) : CPBXJsonWrapper(obj)

    data class CallForwardingNoAnswer(
        @SerializedName("CallForwardingNoAnswer")
        override val obj: CPBXJson.CallForwardingNoAnswer,
    ) : CPBXJsonWrapper(obj)

    data class CallForwardingNotReachable(
        @SerializedName("CallForwardingNotReachable")
        override val obj: CPBXJson.CallForwardingNotReachable,
    ) : CPBXJsonWrapper(obj)

    data class DoNotDisturb(
        @SerializedName("DoNotDisturb")
        override val obj: CPBXJson.DoNotDisturb,
    ) : CPBXJsonWrapper(obj)

    data class VoiceMessaging(
        @SerializedName("VoiceMessaging")
        override val obj: CPBXJson.VoiceMessaging,
    ) : CPBXJsonWrapper(obj)

    data class CallingLineIDDeliveryBlocking(
        @SerializedName("CallingLineIDDeliveryBlocking")
        override val obj: CPBXJson.CallingLineIDDeliveryBlocking,
    ) : CPBXJsonWrapper(obj)

    data class CallWaiting(
        @SerializedName("CallWaiting")
        override val obj: CPBXJson.CallWaiting,
    ) : CPBXJsonWrapper(obj)

    data class AnonymousCallRejection(
        @SerializedName("AnonymousCallRejection")
        override val obj: CPBXJson.AnonymousCallRejection,
    ) : CPBXJsonWrapper(obj)
}
