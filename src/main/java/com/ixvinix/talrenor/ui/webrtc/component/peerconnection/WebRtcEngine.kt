package com.ixvinix.talrenor.ui.webrtc.component.peerconnection

import org.webrtc.EglBase
import org.webrtc.StandInEngine
import org.webrtc.SurfaceTextureHelper

/**
 * Whether the WebRTC native engine (libjingle_peerconnection_so) runs here. Where it does not (a
 * host without it, such as Robolectric), WebRtcManager makes its peer connection factory and its
 * capturers from the plain stand-in of stubs/org/webrtc/StandInEngine.java instead, the screens
 * get their EGL context from [createEglBase], and the renderers (CustomSurfaceViewRenderer) skip
 * their GL setup.
 */
internal object WebRtcEngine {
    val isNative: Boolean by lazy {
        try {
            System.loadLibrary("jingle_peerconnection_so")
            true
        } catch (e: UnsatisfiedLinkError) {
            false
        }
    }

    /** The EGL context a conference screen shares with its renderers and encoders. */
    fun createEglBase(): EglBase = if (isNative) EglBase.create() else StandInEngine.createEglBase()

    /** The camera's texture helper, on its own thread. */
    fun createSurfaceTextureHelper(threadName: String, context: EglBase.Context): SurfaceTextureHelper? =
        if (isNative) SurfaceTextureHelper.create(threadName, context)
        else StandInEngine.createSurfaceTextureHelper(threadName)
}
