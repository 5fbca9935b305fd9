package app.voip

import android.content.Context
import app.account.MemberManager
import com.ixvinix.talrenor.ui.voip.component.VoipUser

/**
 * Takes the VoIP call messages that a push carries (PushNotifier.handleChatMessage): a friend's
 * call starts the incoming-call service, which registers with the SIP server and rings when the
 * caller's INVITE comes. While a call goes on, a second call is not rung: like a second video call
 * or Cloud PBX call, it becomes a missed-call notification.
 */
class ChatProcess(val context: Context) {

    /** [peerId] is the call's log id; the message's from is "userId[nickname]@ip{domain}". */
    fun handleOnRecvMessage(voipMessage: VoipMessageVo?, peerId: String?) {
        val message = voipMessage ?: return
        val member = MemberManager.getInstance()
            .getMemberByUserId2(context, message.from.substringBefore("[")) ?: return
        val user = VoipUser.createByMember(1, member, false)
        user.callId = peerId
        if (CallHelper.isInCall()) {
            VoipNotifications.showMissedCallNotification(context, user)
        } else {
            CallHelper.startIncomingCallService(context, user, message.id)
        }
    }
}
