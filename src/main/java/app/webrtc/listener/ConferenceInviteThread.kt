package app.webrtc.listener

import android.text.TextUtils
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceOperationHelper

/**
 * Invites the friends selected on the conference invite screen: creates the conference room
 * with the selected ids ("A@B") and the full member list (selected ids, then the ids already in
 * the room: "A@B@C"). With no selection nothing is created.
 */
class ConferenceInviteThread(
    private val inviteClickListener: InviteFriendClickListener
) : Thread("invite_member_thread") {

    override fun run() {
        try {
            val fragment = inviteClickListener.conferenceInviteFriendFragment
            val selected = fragment.adapter.getSelectedList()
            if (selected.size > 0) {
                var id = ""
                for (member in selected) {
                    id = if (TextUtils.isEmpty(id)) member.userId else id + "@" + member.userId
                }
                val buffer = StringBuilder(id)
                for (member in fragment.inviteLoader.getMemberIds()) {
                    buffer.append("@").append(member)
                }
                ConferenceOperationHelper.getInstance().createWebRtcRoom(
                    fragment.activity,
                    fragment.eaUserId,
                    fragment.inviteLoader.id,
                    id,
                    buffer.toString(),
                    fragment.roomId,
                    fragment.module,
                    null
                )
            }
        } catch (e: Exception) {
            LogUtil.d("ConferenceInviteThread", e.message)
        }
    }
}
