/*
 * Runnable that asks the client's peer connection for an SDP offer. It builds MediaConstraints
 * with two mandatory entries saying whether the remote side should send audio and video. It does
 * nothing when the client has no peer connection. The offer is created asynchronously by WebRTC
 * and reported to the client's sdpObserver, not returned here.
 */
package app.webrtc.capture;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.PeerConnectionClient;

import java.text.SimpleDateFormat;

import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;

public final class CreateOfferRunnable implements Runnable {
    public final PeerConnectionClient peerConnectionClient;
    public final boolean receiveAudio;
    public final boolean receiveVideo;

    public CreateOfferRunnable(PeerConnectionClient peerConnectionClient, boolean receiveAudio, boolean receiveVideo) {
        this.peerConnectionClient = peerConnectionClient;
        this.receiveAudio = receiveAudio;
        this.receiveVideo = receiveVideo;
    }

    @Override
    public final void run() {
        PeerConnectionClient this_ = this.peerConnectionClient;
        if (this_.peerConnection != null) {
            SimpleDateFormat logFormat = LogUtil.dateFormat;
            MediaConstraints mediaConstraints = new MediaConstraints();
            // WebRTC constraint values are strings, so each flag becomes "true" or "false". For
            // example, receiveAudio true and receiveVideo false gives OfferToReceiveAudio=true and
            // OfferToReceiveVideo=false.
            String audioValue = this.receiveAudio ? "true" : "false";
            mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", audioValue));
            String videoValue = this.receiveVideo ? "true" : "false";
            mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", videoValue));
            PeerConnection peerConnection = this_.peerConnection;
            // The field is read again and checked for null before calling createOffer.
            if (peerConnection != null) {
                peerConnection.createOffer(this_.sdpObserver, mediaConstraints);
            }
        }
    }
}
