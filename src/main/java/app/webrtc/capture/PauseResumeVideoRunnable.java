/*
 * Sends a video pause request (mode 0) or a video resume request (any other mode) for the given
 * sessionId through the manager's WebSocket client. The request is tagged with the local peer's
 * channel. Unlike MuteVideoRunnable, it changes no local tracks or peer state and only sends a
 * message. Fields are read from the manager when run executes.
 */
package app.webrtc.capture;

import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcManager;
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebSocketClient;
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo;

public final class PauseResumeVideoRunnable implements Runnable {
    public final int mode;
    public final WebRtcManager manager;
    public final String sessionId;

    public PauseResumeVideoRunnable(WebRtcManager manager, String sessionId, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.sessionId = sessionId;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                WebRtcManager manager = this.manager;
                PeerInfo peerInfo = manager.localPeerInfo;
                // Without local peer info the channel is null, and the pause is still sent with a
                // null channel.
                String channel = peerInfo != null ? peerInfo.getChannel() : null;
                WebSocketClient webSocketClient = manager.webSocketClient;
                if (webSocketClient != null) {
                    // With no WebSocket client, nothing is sent and the request is dropped without
                    // notice.
                    webSocketClient.sendPauseVideo(channel, sessionId);
                    return;
                }
                return;
            default:
                WebRtcManager webRtcManager = this.manager;
                PeerInfo localPeerInfo = webRtcManager.localPeerInfo;
                // Resume uses the same channel lookup and null handling as pause, differing only
                // in the send call.
                String resumeChannel = localPeerInfo != null ? localPeerInfo.getChannel() : null;
                WebSocketClient resumeSocketClient = webRtcManager.webSocketClient;
                if (resumeSocketClient != null) {
                    resumeSocketClient.sendResumeVideo(resumeChannel, sessionId);
                    return;
                }
                return;
        }
    }
}
