/*
 * Declines an incoming call with the Busy reason and then shows a missed-call notification. The
 * caller's name and phone are read before declining, and they are resolved to a voip user for that
 * notification.
 */
package app.voip.call

import com.ixvinix.talrenor.ui.voip.MplusCoreService
import com.ixvinix.talrenor.ui.voip.ext.callName
import com.ixvinix.talrenor.ui.voip.ext.callPhone

import app.voip.VoipNotifications

import org.linphone.core.Call
import org.linphone.core.Reason

internal class CallDeclineTask(
    private val call: Call,
    private val service: MplusCoreService,
    private val kind: Int,
) {
    fun execute() {
        val callName = call.callName(service.callUser)
        val callerPhone = call.callPhone(service.callUser)
        call.decline(Reason.Busy)
        val voipUser = service.resolveVoipUser(callName, callerPhone, false)
        VoipNotifications.showMissedCallNotification(service, voipUser)
    }
}
