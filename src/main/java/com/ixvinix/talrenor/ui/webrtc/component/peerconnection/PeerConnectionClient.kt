/*
 * Wraps one WebRTC PeerConnection (Plan B semantics, no ICE servers) for one remote peer, adds the
 * local stream at creation, and routes a remote stream's first video track to a renderer. Offer
 * and answer creation, and setting the remote description, share one SdpObserver. On successful
 * creation it sets the local description; on each successful set it decides by role whether to
 * report the local SDP through PeerConnectionOperationCallback. Most observer events are only
 * logged. SDP creation and stream attachment run on the supplied executor.
 */
package com.ixvinix.talrenor.ui.webrtc.component.peerconnection

import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.webrtc.component.CustomSurfaceViewRenderer
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo

import java.util.concurrent.ScheduledExecutorService

import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.RtpSender
import org.webrtc.DataChannel
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack

class PeerConnectionClient(
    factory: PeerConnectionFactory,
    private val mLocalMediaStream: MediaStream,
    private val localPeerInfo: PeerInfo,
    private val isInitiator: Boolean,
    internal var remoteRenderView: CustomSurfaceViewRenderer?,
    private val mExecutor: ScheduledExecutorService,
    private var mCallback: PeerConnectionOperationCallback?
) {
    /**
     * Nullable, and all uses go through ?., so calls after release do nothing.
     */
    internal var peerConnection: PeerConnection? = null
    private var videoSender: RtpSender? = null
    internal var remoteMediaStream: MediaStream? = null
    /**
     * Pushes the new info to the current renderer before storing it.
     */
    var remotePeerInfo: PeerInfo? = null
        set(value) {
            remoteRenderView?.peerInfo = value
            field = value
        }

    init {
        val configuration = PeerConnection.RTCConfiguration(ArrayList())
        configuration.sdpSemantics = PeerConnection.SdpSemantics.PLAN_B
        peerConnection = factory.createPeerConnection(configuration, object : PeerConnection.Observer {
            override fun onSignalingChange(signalingState: PeerConnection.SignalingState?) {
                LogUtil.f("PeerConnectionClient", "onSignalingChange $signalingState")
            }

            override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState?) {
                LogUtil.f("PeerConnectionClient", "onIceConnectionChange $iceConnectionState")
            }

            override fun onIceConnectionReceivingChange(receiving: Boolean) {
                LogUtil.f("PeerConnectionClient", "onIceConnectionReceivingChange $receiving")
            }

            override fun onIceGatheringChange(iceGatheringState: PeerConnection.IceGatheringState?) {
                LogUtil.f("PeerConnectionClient", "onIceGatheringChange $iceGatheringState")
            }

            override fun onIceCandidate(iceCandidate: IceCandidate?) {
                LogUtil.f("PeerConnectionClient", "onIceCandidate $iceCandidate")
            }

            override fun onIceCandidatesRemoved(iceCandidates: Array<out IceCandidate>?) {
                LogUtil.f("PeerConnectionClient", "onIceCandidatesRemoved ${iceCandidates?.contentToString()}")
            }

            // Stores the stream and attaches its first video track on the executor. With no
            // renderer yet, updateRemoteRenderView can attach it later from remoteMediaStream.
            override fun onAddStream(mediaStream: MediaStream?) {
                LogUtil.f("PeerConnectionClient", "onAddStream $mediaStream")

                mExecutor.execute {
                    remoteMediaStream = mediaStream
                    val videoTrack = mediaStream?.videoTracks?.getOrNull(0)
                    remoteRenderView?.let { renderer ->
                        videoTrack?.addSink(renderer)
                        renderer.peerInfo = remotePeerInfo
                    }
                }

            }

            override fun onRemoveStream(mediaStream: MediaStream?) {
                LogUtil.f("PeerConnectionClient", "onRemoveStream $mediaStream")
            }

            override fun onDataChannel(dataChannel: DataChannel?) {
                LogUtil.f("PeerConnectionClient", "onDataChannel $dataChannel")
            }

            override fun onRenegotiationNeeded() {
                LogUtil.f("PeerConnectionClient", "onRenegotiationNeeded")
            }

            override fun onAddTrack(rtpReceiver: RtpReceiver?, mediaStreams: Array<out MediaStream>?) {
                LogUtil.f("PeerConnectionClient", "onAddTrack")
            }

        })
        // Added before any offer or answer, so the local tracks are part of the negotiation.
        peerConnection?.addStream(mLocalMediaStream)

        // Only the initiator records a video sender; for the other side setVideoMaxBitrate returns
        // at once.
        if (isInitiator) {
            peerConnection?.senders?.forEach { rtpSender ->
                if (rtpSender?.track() != null) {
                    val trackType = rtpSender.track()?.kind()
                    if (trackType == "video") {
                        videoSender = rtpSender
                    }
                }
            }
        }
    }

    /**
     * Called directly, not through the executor.
     */
    fun addIceCandidate(iceCandidate: IceCandidate) {
        peerConnection?.addIceCandidate(iceCandidate)
    }

    /**
     * For the answering side the remote offer must already be set through setRemoteDescription.
     */
    fun createAnswer() {
        mExecutor.execute { peerConnection?.createAnswer(sdpObserver, MediaConstraints()) }
    }

    /**
     * Each flag becomes the string "true" or "false" in a mandatory constraint.
     */
    fun createOffer(isIncludeAudio: Boolean, isIncludeVideo: Boolean) {
        mExecutor.execute {
            val constraints = MediaConstraints()
            constraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", isIncludeAudio.toString()))
            constraints.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", isIncludeVideo.toString()))
            peerConnection?.createOffer(sdpObserver, constraints)
        }
    }

    fun getRemoteChannel(): String? = remotePeerInfo?.channel

    /**
     * The callback is cleared first, so SDP events arriving later report nothing. The stream is
     * removed before dispose, and the connection is then nulled.
     */
    fun release() {
        mCallback = null
        remotePeerInfo = null
        remoteRenderView?.peerInfo = null
        remoteRenderView = null
        peerConnection?.removeStream(mLocalMediaStream)
        peerConnection?.dispose()
        peerConnection = null
    }

    /**
     * Clears the peer info, then detaches the current renderer through
     * updateRemoteRenderView(null).
     */
    fun removeRemotePeerInfo() {
        remotePeerInfo = null
        remoteRenderView?.peerInfo = null
        updateRemoteRenderView(null)
    }

    fun setRemoteDescription(sdp: SessionDescription?) {
        peerConnection?.setRemoteDescription(sdpObserver, sdp)
    }

    fun setRemoteRenderView(viewRenderer: CustomSurfaceViewRenderer) {
        updateRemoteRenderView(viewRenderer)
    }

    /**
     * bitrate is in kbps: 800 becomes 800,000 bps on every encoding.
     */
    fun setVideoMaxBitrate(bitrate: Int) {
        if (peerConnection == null || videoSender == null) return
        val parameters = videoSender?.parameters
        val encodingParameters = parameters?.encodings

        // An empty encodings list means the parameters are not ready yet, so nothing changes.
        if (encodingParameters != null && encodingParameters.size == 0) {
            LogUtil.i("PeerConnectionClient", "RtpParameters are not ready.")
            return
        }
        parameters?.encodings?.forEach {
            it.maxBitrateBps = 1000 * bitrate
        }
        videoSender?.parameters = parameters
    }

    private val sdpObserver: SdpObserver = object : SdpObserver {
        override fun onCreateSuccess(description: SessionDescription?) {

            if (description != null) {
                LogUtil.f("PeerConnectionClient", "onCreateSuccess ${description.type}")
                // this is the observer itself, so a successful local set comes back to
                // onSetSuccess.
                mExecutor.execute { peerConnection?.setLocalDescription(this, description) }
            }
        }

        // Fires after both local and remote sets. The initiator reports after setting its offer,
        // while the remote description is still null, and skips after the answer. The answerer
        // skips after the remote offer (no local description yet) and reports after setting its
        // answer, tagged with the remote's virtualChannel.
        override fun onSetSuccess() {
            if (peerConnection == null) return

            if (isInitiator) {
                if (peerConnection?.remoteDescription == null) {
                    // Sending local SDP info to remote side after setting local SDP info successfully
                    val localSdp = peerConnection?.localDescription ?: return
                    mCallback?.onSetLocalDescriptionSuccess(localPeerInfo.channel.orEmpty(), isInitiator, localSdp)
                }
            } else {
                if (peerConnection?.localDescription != null) {
                    // Sending local SDP info to remote side after setting remote SDP info successfully
                    val localPeerInfoTag = remotePeerInfo?.virtualChannel.orEmpty()
                    peerConnection?.localDescription?.let {
                        mCallback?.onSetLocalDescriptionSuccess(localPeerInfoTag, isInitiator, it)
                    }
                }
            }
        }

        override fun onCreateFailure(error: String?) {
            LogUtil.f("PeerConnectionClient", "onCreateFailure $error")
        }

        override fun onSetFailure(error: String?) {
            LogUtil.f("PeerConnectionClient", "onSetFailure $error")
        }
    }

    /**
     * Updates the [CustomSurfaceViewRenderer] to display a [VideoTrack] from [remoteMediaStream].
     *
     * @param renderView The renderer to set.
     */
    fun updateRemoteRenderView(renderView: CustomSurfaceViewRenderer?) {
        // Without a remote stream no sink is moved; the renderer is only stored.
        remoteMediaStream?.let { mediaStream ->
            val videoTrack = mediaStream.videoTracks?.getOrNull(0)

            remoteRenderView?.let {
                videoTrack?.removeSink(it)
                remoteRenderView = null
            }

            renderView?.let {
                remoteRenderView = it
                videoTrack?.addSink(it)
                it.peerInfo = remotePeerInfo
            }
        }

        // Stored even without a stream, so a later onAddStream attaches the track to it.
        remoteRenderView = renderView
    }

    companion object
}
