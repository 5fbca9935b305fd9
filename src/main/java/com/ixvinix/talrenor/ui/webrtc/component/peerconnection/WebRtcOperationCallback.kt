/*
 * Carries session-level events to the UI. These cover release with a cause, a created peer
 * connection, peer info and room changes, and messages. Peers joining and leaving, video shown,
 * hidden, added (with the remote SDP and its virtual channel) or deleted, and screen-share toggles
 * are reported too. So are recording results, per-channel stream statistics and web-socket connect
 * and disconnect.
 */
package com.ixvinix.talrenor.ui.webrtc.component.peerconnection

import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo

import org.webrtc.SessionDescription

interface WebRtcOperationCallback {
    fun onRelease(cause: String)
    fun onPeerConnectionCreated(channel: String)
    fun onPeerInfoChange(peerInfo: PeerInfo)
    fun onMessage(id: String, message: String, level: String)
    fun onRoomInfoChange()
    fun onPeerJoin(peerChannel: String, userId: String, nickname: String, role: String)

    fun onPeerLeave(
        peerChannel: String, userId: String, role: String
    )

    fun onShowVideo(
        peerChannel: String,
        userId: String,
        nickname: String,
        role: String
    )

    fun onHideVideo(peerChannel: String)
    fun onDelVideo(peerChannel: String)
    fun onAddVideo(
        peerChannel: String,
        virtualChannel: String,
        userId: String,
        nickName: String,
        role: String,
        sdp: SessionDescription
    )

    fun onP2pScreenShareChange(peerChannel: String, isScreenShare: Boolean)
    fun onConferenceRecord(isSuccess: Boolean)
    /**
     * Every statistic is passed as a String, unparsed.
     */
    fun onResolutionChange(
        channel: String,
        dialogId: String,
        roomId: String,
        width: String,
        height: String,
        audioBitrate: String,
        videoBitrate: String,
        jitter: String,
        packetLoss: String
    )
    fun onWebSocketConnect()
    fun onWebSocketDisConnect()
}
