package app.webrtc.capture;

import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcManager;
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcOperationCallback;
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebSocketClient;
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo;

import java.util.List;

import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

/**
 * Mode 0 toggles only the first video track and sends both mute messages; any other mode toggles
 * every track and sends only sendVideoMute.
 */
public final class MuteVideoRunnable implements Runnable {
    public final int mode;
    public final WebRtcManager manager;
    public final boolean enabled;

    public MuteVideoRunnable(WebRtcManager manager, boolean enabled, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MediaStream mediaStream = manager.mediaStream;
                boolean enable = this.enabled;
                if (mediaStream != null) {
                    List<VideoTrack> list = mediaStream.videoTracks;
                    // A null or empty list skips the toggle.
                    VideoTrack videoTrack = list != null && !list.isEmpty() ? list.get(0) : null;
                    if (videoTrack != null) {
                        videoTrack.setEnabled(enable);
                    }
                }
                PeerInfo peerInfo = manager.localPeerInfo;
                // Without local peer info the channel is null and the mute messages still go out
                // with it.
                String channel = peerInfo != null ? peerInfo.getChannel() : null;
                WebSocketClient webSocketClient = manager.webSocketClient;
                if (webSocketClient != null) {
                    // The server gets a mute flag, so the value sent is the inverse of enable.
                    webSocketClient.sendVideoMute(channel, !enable);
                }
                WebSocketClient webSocketClient2 = manager.webSocketClient;
                if (webSocketClient2 != null) {
                    webSocketClient2.sendVideoMuteByPeerData(channel, !enable);
                }
                PeerInfo peerInfo2 = manager.localPeerInfo;
                // The camera state is stored and listeners are notified only when local peer info
                // exists.
                if (peerInfo2 != null) {
                    peerInfo2.setCameraEnable(enable);
                    WebRtcOperationCallback webRtcOperationCallback = manager.operationCallback;
                    if (webRtcOperationCallback != null) {
                        webRtcOperationCallback.onPeerInfoChange(peerInfo2);
                    }
                }
                return;
            default:
                MediaStream mediaStream2 = manager.mediaStream;
                boolean enableAll = this.enabled;
                if (mediaStream2 != null) {
                    List<VideoTrack> list2 = mediaStream2.videoTracks;
                    if (list2 != null) {
                        for (VideoTrack videoTrack2 : list2) {
                            videoTrack2.setEnabled(enableAll);
                        }
                    }
                }
                PeerInfo peerInfo3 = manager.localPeerInfo;
                String channel2 = peerInfo3 != null ? peerInfo3.getChannel() : null;
                WebSocketClient webSocketClient3 = manager.webSocketClient;
                if (webSocketClient3 != null) {
                    // Sends only this message; the peer-data message is sent by mode 0 alone.
                    webSocketClient3.sendVideoMute(channel2, !enableAll);
                }
                PeerInfo peerInfo4 = manager.localPeerInfo;
                if (peerInfo4 != null) {
                    peerInfo4.setCameraEnable(enableAll);
                    WebRtcOperationCallback webRtcOperationCallback2 = manager.operationCallback;
                    if (webRtcOperationCallback2 != null) {
                        webRtcOperationCallback2.onPeerInfoChange(peerInfo4);
                    }
                }
                return;
        }
    }
}
