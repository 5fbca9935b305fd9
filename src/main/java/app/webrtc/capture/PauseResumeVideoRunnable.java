package app.webrtc.capture;

import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcManager;
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebSocketClient;
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo;

/**
 * Mode 0 sends a pause request for sessionId, and any other mode sends a resume request.
 */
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
                // Without local peer info the channel is null and is still sent.
                String channel = peerInfo != null ? peerInfo.getChannel() : null;
                WebSocketClient webSocketClient = manager.webSocketClient;
                // With no websocket client, nothing is sent and the request is dropped.
                if (webSocketClient != null) {
                    webSocketClient.sendPauseVideo(channel, sessionId);
                    return;
                }
                return;
            default:
                WebRtcManager manager2 = this.manager;
                PeerInfo peerInfo2 = manager2.localPeerInfo;
                String channel2 = peerInfo2 != null ? peerInfo2.getChannel() : null;
                WebSocketClient webSocketClient2 = manager2.webSocketClient;
                if (webSocketClient2 != null) {
                    webSocketClient2.sendResumeVideo(channel2, sessionId);
                    return;
                }
                return;
        }
    }
}
