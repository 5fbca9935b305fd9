/*
 * Declares the events a signaling client reports back to its owner: connection state, peers
 * joining, leaving or changing camera, screen share and bitrate, video tiles to show, hide, add or
 * remove, and recording, room and statistics updates. Negotiation events carry org.webrtc
 * IceCandidate and SessionDescription objects. An implementer receives these calls and does not
 * drive them.
 */
package com.ixvinix.talrenor.ui.webrtc.component.peerconnection

import org.json.JSONArray
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

interface WebSocketClientOperationCallback {
    fun onConnected()
    fun onDisConnected()
    fun onHideVideo(peerChannel: String)
    fun onDelVideo(peerChannel: String)
    fun onShowVideo(peerChannel: String, userId: String, nickname: String, role: String)
    fun onConferenceRecord(isSuccess: Boolean)
    fun onRecAlert(dialogId: String, roomId: String, channel: String)
    fun onRecDTLSConnect(channel: String)
    /**
     * Every statistic here, including width, height, bitrates, jitter and packet loss, arrives as
     * a String, so an implementer has to parse it before doing any numeric work.
     */
    fun onRecMyResolution(channel: String, dialogId: String, roomId: String, width: String, height: String, audioBitrate: String, videoBitrate: String, jitter: String, packetLoss: String)
    fun onRecPeerResolution(channel: String, dialogId: String, roomId: String, width: String, height: String, audioBitrate: String, videoBitrate: String, jitter: String, packetLoss: String)
    fun onRecRecordStatus(dialogId: String, roomId: String, recordFile: String)
    /**
     * The conferee count is an Int, but the member details come as a JSONArray that may be null,
     * so implementers must handle a count without a list.
     */
    fun onRecRoomInfo(dialogId: String, roomId: String, conferees: Int, jsonArray: JSONArray?)
    fun onRecIceCandidate(channel: String, iceCandidate: IceCandidate)
    fun onRecRemoteDescription(channel: String, sdp: SessionDescription)
    fun onRecMessage(id: String, message: String, level: String)
    fun onRecRelease(channel: String, cause: String)
    fun onP2pScreenShareChange(peerChannel: String, isScreenShare: Boolean)
    fun onPeerJoin(peerChannel: String, userId: String, nickname: String, role: String)
    fun onPeerLeave(peerChannel: String, userId: String, role: String)
    fun onPeerCameraChange(peerChannel: String, isCameraEnable: Boolean)
    fun onPeerVideoBitrateChange(peerChannel: String, videoBitrate: Int)
    /**
     * Unlike onShowVideo, this carries both the peer channel and a separate virtual channel, plus
     * the SessionDescription for that stream.
     */
    fun onAddVideo(peerChannel: String, virtualChannel: String, userId: String, nickname: String, role: String, sdp: SessionDescription)
}
