/*
 * One-shot listener for a call: on the first state change that is not Pausing, it transfers the
 * call to the service's callUser and detaches. If the call reaches End, Error or Released, it
 * detaches without transferring.
 */
package com.ixvinix.talrenor.ui.voip

import org.linphone.core.Call
import org.linphone.core.CallListenerStub
import app.voip.CallHelper

class ConferenceInviteCallListener(private val service: MplusCoreService) : CallListenerStub() {

    override fun onStateChanged(call: Call, state: Call.State?, message: String) {
        if (call.state == Call.State.End || call.state == Call.State.Error || call.state == Call.State.Released) {
            call.removeListener(this)
        } else if (call.state != Call.State.Pausing) {
            CallHelper.transferCall(call, service.callUser)
            call.removeListener(this)
        }
    }
}
