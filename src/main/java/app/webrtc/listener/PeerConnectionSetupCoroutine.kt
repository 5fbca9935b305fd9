package app.webrtc.listener

import android.view.View
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment
import org.webrtc.SessionDescription

suspend fun setupPeerConnection(
    type: String, fragment: InsuranceConferenceFragment, peerId: String
    , peerName: String, streamId: String, label: String, sessionDescription: SessionDescription) {
    val isShare = type == "screen"
    // A screen share asks for an idle renderer of the share kind. The renderer may be null, and
    // the connection is still attempted without one.
    val peerViewRender = fragment.getIdleViewRender(isShare)

    // If creation returns false, no peer state or UI is touched.
    if (fragment.conferenceManager.createPeerConnection(
            peerId, peerName, streamId,
            label, sessionDescription, peerViewRender?.getViewRenderer()
        )
    ) {
        val peerInfo = fragment.conferenceManager.getPeerInfo(peerId)

        // isShare is set before the UI update and the share-mode check, so both see the peer as a
        // share.
        peerInfo?.isShare = isShare

        peerViewRender?.let {
            fragment.updatePeerUI(peerInfo, it)
            it.setVisibility(View.VISIBLE)
        }

        // A shared screen takes over the layout; a regular peer is announced by nickname
        if (peerInfo != null && peerInfo.isShare) {
            fragment.startShareScreenMode(peerInfo)
        } else if (peerInfo != null) {
            peerInfo.getNickName(fragment.conferenceParameter.eaUserId)?.let { fragment.playJoinMember(it) }
        }
    }
}

/**
 * Shows the main connection's remote peer (see onShowVideo): the peer gets an idle renderer of its
 * kind, as setupPeerConnection gives a peer of its own connection, then a shared screen takes over
 * the layout and a member is announced.
 */
suspend fun showMainRemoteVideo(fragment: InsuranceConferenceFragment, isScreen: Boolean, peerInfo: PeerInfo?) {
    val peerViewRender = fragment.getIdleViewRender(isScreen)
    peerViewRender?.let {
        fragment.conferenceManager.setMainRemoteViewRenderer(it.getViewRenderer())
        fragment.updatePeerUI(peerInfo, it)
        it.setVisibility(View.VISIBLE)
    }
    if (peerInfo != null && peerInfo.isShare) {
        fragment.startShareScreenMode(peerInfo)
    } else if (peerInfo != null) {
        peerInfo.getNickName(fragment.conferenceParameter.eaUserId)?.let { fragment.playJoinMember(it) }
    }
}
