/*
 * Extends WebRTC's SurfaceViewRenderer with a lock-guarded peer record and with init overrides
 * that start the real renderer only when WebRtcEngine.isNative is true. Setting the peer also sets
 * mirroring, so the view's flip follows the peer that was assigned last.
 */
package com.ixvinix.talrenor.ui.webrtc.component

import android.content.Context
import android.util.AttributeSet
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcEngine
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

public class CustomSurfaceViewRenderer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SurfaceViewRenderer(context, attrs) {
    // properties =================================================================================
    private val _lock = Any()
    private var _peerInfo: PeerInfo? = null
    var peerInfo: PeerInfo?
        get() = synchronized(_lock) { _peerInfo }
        set(value) {
            // Only the field write is locked; the mirror call runs after it. Mirroring is on only
            // for a local peer using the face camera, so a remote peer or a local back camera is
            // shown unmirrored.
            synchronized(_lock) { _peerInfo = value }
            if (value != null && value.isLocal) {
                setMirror(value.isFaceCamera)
            } else {
                setMirror(false)
            }
        }
    val isShare: Boolean get() = peerInfo?.isShare ?: false

    /**
     * Set once init has run. Without the native engine (see WebRtcEngine) the renderer stays a
     * plain view: its GL thread and surface are not made, and frames handed to it are dropped.
     */
    var isInitialized = false
        private set

    // methods ===================================================================================
    init {
        // Hardware scaling is enabled at construction, before any init call.
        setEnableHardwareScaler(true)
    }

    override fun init(sharedContext: EglBase.Context?, rendererEvents: RendererCommon.RendererEvents?) {
        isInitialized = true
        if (WebRtcEngine.isNative) super.init(sharedContext, rendererEvents)
    }

    override fun init(
        sharedContext: EglBase.Context?,
        rendererEvents: RendererCommon.RendererEvents?,
        configAttributes: IntArray?,
        drawer: RendererCommon.GlDrawer?
    ) {
        isInitialized = true
        if (WebRtcEngine.isNative) super.init(sharedContext, rendererEvents, configAttributes, drawer)
    }
}
