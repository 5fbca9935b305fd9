/*
 * Pulls each non-conference call of the linphone core toward the conference, then has the service
 * invite its members; when the core is null, no call is touched and no invite is sent.
 */
package app.voip.call

import app.voip.CallHelper
import com.ixvinix.talrenor.ui.voip.ConferenceInviteCallListener
import com.ixvinix.talrenor.ui.voip.MplusCoreService
import org.linphone.core.Call
import org.linphone.core.CoreContext

fun inviteAllCallToConference(service: MplusCoreService) {
    val core = CoreContext.core
    if (core != null) {
        core.calls.forEach { call ->
            if (!CallHelper.isConferenceCall(call)) {
                call.state.toString()
                // A call still pausing gets a listener instead of an immediate transfer.
                if (call.state == Call.State.Pausing) {
                    call.addListener(ConferenceInviteCallListener(service))
                } else {
                    CallHelper.transferCall(call, service.callUser)
                }
            }
        }
        service.inviteConferenceMember()
    }
}
