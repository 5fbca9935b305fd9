package com.ixvinix.talrenor.ui.voip.fragment

import app.chatroom.history.Success
import com.ixvinix.talrenor.api.json.CPBXJson
import kotlin.jvm.internal.Ref

/**
 * Kind selects which result type is read: 0 to 6 as listed, any other value reads
 * CallForwardingNotReachable.
 */
class CallSettingFlagMapper(private val flag: Ref.BooleanRef, private val kind: Int) : (Success) -> Unit {

    override fun invoke(result: Success) {
        val value = result.data
        when (kind) {
            // A value of an unexpected type leaves the flag false instead of failing.
            0 -> flag.element = (value as? CPBXJson.DoNotDisturb)?.active ?: false
            1 -> flag.element = (value as? CPBXJson.CallingLineIDDeliveryBlocking)?.active ?: false
            2 -> flag.element = (value as? CPBXJson.AnonymousCallRejection)?.active ?: false
            3 -> flag.element = (value as? CPBXJson.CallWaiting)?.active ?: false
            // Kind 4 casts directly and throws if the value is not a Boolean, unlike the other
            // kinds.
            4 -> flag.element = value as Boolean
            5 -> flag.element = (value as? CPBXJson.CallForwardingBusy)?.active ?: false
            6 -> flag.element = (value as? CPBXJson.CallForwardingNoAnswer)?.active ?: false
            else -> flag.element = (value as? CPBXJson.CallForwardingNotReachable)?.active ?: false
        }
    }
}
