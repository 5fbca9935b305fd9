/*
 * Receives the local SDP, its channel tag and the sender's role once set.
 */
package com.ixvinix.talrenor.ui.webrtc.component.peerconnection

import org.webrtc.SessionDescription

interface PeerConnectionOperationCallback {
    fun onSetLocalDescriptionSuccess(channel: String, isInitiator: Boolean, sdp: SessionDescription)
}
