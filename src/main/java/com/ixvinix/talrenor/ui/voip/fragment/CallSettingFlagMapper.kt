/*
 * Turns a Success result into a boolean held in a shared Ref.BooleanRef, with kind choosing which
 * call setting's isActive is read.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import app.chatroom.history.Success
import com.ixvinix.talrenor.api.json.CPBXJson
import kotlin.jvm.internal.Ref

class CallSettingFlagMapper(private val flag: Ref.BooleanRef, private val kind: Int) : (Success<*>) -> Unit {

    override fun invoke(result: Success<*>) {
        val value = result.data
        when (kind) {
            // A value of another type, or null, gives false instead of throwing; for example kind
            // 0 with a CallWaiting value sets false.
            0 -> flag.element = (value as? CPBXJson.DoNotDisturb)?.isActive ?: false
            1 -> flag.element = (value as? CPBXJson.CallingLineIDDeliveryBlocking)?.isActive ?: false
            2 -> flag.element = (value as? CPBXJson.AnonymousCallRejection)?.isActive ?: false
            3 -> flag.element = (value as? CPBXJson.CallWaiting)?.isActive ?: false
            // Kind 4 casts directly, so a non-Boolean value throws here.
            4 -> flag.element = value as Boolean
            5 -> flag.element = (value as? CPBXJson.CallForwardingBusy)?.isActive ?: false
            6 -> flag.element = (value as? CPBXJson.CallForwardingNoAnswer)?.isActive ?: false
            else -> flag.element = (value as? CPBXJson.CallForwardingNotReachable)?.isActive ?: false
        }
    }
}
