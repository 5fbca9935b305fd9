/*
 * Turns the local camera video on or off according to enabled and tells the other side over the
 * manager's WebSocket client. The sent flag is the inverse of enabled. Mode 0 toggles only the
 * first video track and sends the mute both through sendVideoMute and through
 * sendVideoMuteByPeerData. Any other mode toggles every video track and sends only sendVideoMute.
 * Both modes then store the camera state on the local peer info and pass that object to the
 * operation callback. Each manager field is null-checked on its own, so a missing stream, client
 * or peer info skips only the step that needs it.
 */
package app.webrtc.capture;

import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcManager;
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcOperationCallback;
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebSocketClient;
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo;

import java.util.List;

import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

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
                // Without local peer info the channel is null, but the mute message is still sent
                // with that null channel.
                String channel = peerInfo != null ? peerInfo.getChannel() : null;
                WebSocketClient webSocketClient = manager.webSocketClient;
                if (webSocketClient != null) {
                    // The wire flag is a mute flag, so enabled true sends false and enabled false
                    // sends true.
                    webSocketClient.sendVideoMute(channel, !enable);
                }
                // The same webSocketClient field is read again here, so both messages go through
                // one client by two different send paths.
                WebSocketClient peerDataSocketClient = manager.webSocketClient;
                if (peerDataSocketClient != null) {
                    peerDataSocketClient.sendVideoMuteByPeerData(channel, !enable);
                }
                PeerInfo cameraPeerInfo = manager.localPeerInfo;
                if (cameraPeerInfo != null) {
                    // The camera state is recorded only when local peer info exists, and the
                    // callback then receives the already updated object.
                    cameraPeerInfo.setCameraEnable(enable);
                    WebRtcOperationCallback webRtcOperationCallback = manager.operationCallback;
                    if (webRtcOperationCallback != null) {
                        webRtcOperationCallback.onPeerInfoChange(cameraPeerInfo);
                    }
                }
                return;
            default:
                MediaStream localStream = manager.mediaStream;
                boolean enableAll = this.enabled;
                if (localStream != null) {
                    List<VideoTrack> videoTracks = localStream.videoTracks;
                    if (videoTracks != null) {
                        // Unlike mode 0, this branch sets every track, and an empty list changes
                        // nothing.
                        for (VideoTrack videoTrack : videoTracks) {
                            videoTrack.setEnabled(enableAll);
                        }
                    }
                }
                PeerInfo channelPeerInfo = manager.localPeerInfo;
                String muteChannel = channelPeerInfo != null ? channelPeerInfo.getChannel() : null;
                // This branch sends only sendVideoMute, with no peer-data message.
                WebSocketClient muteSocketClient = manager.webSocketClient;
                if (muteSocketClient != null) {
                    muteSocketClient.sendVideoMute(muteChannel, !enableAll);
                }
                PeerInfo localPeerInfo = manager.localPeerInfo;
                if (localPeerInfo != null) {
                    localPeerInfo.setCameraEnable(enableAll);
                    WebRtcOperationCallback operationCallback = manager.operationCallback;
                    if (operationCallback != null) {
                        operationCallback.onPeerInfoChange(localPeerInfo);
                    }
                }
                return;
        }
    }
}
