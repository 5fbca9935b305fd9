/*
 * Handles a peer leaving the conference: it hides that peer's renderer, then either closes screen
 * share mode when the stream was a share, or announces the member leaving by nickname.
 */
package app.webrtc.listener

import android.view.View
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceViewRenderer
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment

class PeerLeaveCoroutine(
    val state: Int,
    val renderer: ConferenceViewRenderer?,
    val info: PeerInfo,
    val fragment: InsuranceConferenceFragment
) {
    suspend operator fun invoke() {
        renderer?.setVisibility(View.GONE)
        if (info.isShare) {
            fragment.closeShareScreenMode()
        } else {
            // The nickname is looked up against the local eaUserId, and a null name means no leave
            // notice is played.
            val peerName = info.getNickName(fragment.conferenceParameter.eaUserId)
            peerName?.let { fragment.playLeaveMember(it) }
        }
    }
}
