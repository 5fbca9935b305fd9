/*
 * Drives one conference tile: a WebRTC surface renderer inside a bound layout, plus the name,
 * info, camera-off, mask and avatar views around it. The peer shown is stored on the inner
 * CustomSurfaceViewRenderer, so setPeerInfo and the peerInfo getter share that single store, and
 * changeScalingType reads it to choose the share or camera layout. When a drag callback is given,
 * the renderer gets a DragListener. startDrag then captures the next rendered frame and, on the UI
 * thread, starts a drag with that frame as the shadow. release removes the drag listener before
 * freeing the renderer.
 */
package com.ixvinix.talrenor.ui.webrtc.component

import android.graphics.Bitmap
import android.view.DragEvent
import android.view.View
import android.widget.FrameLayout
import android.content.ClipData
import android.content.ClipDescription
import app.ui.BitmapDragShadowBuilder
import app.ui.DragListener
import com.talrenor.databinding.LayoutConferenceViewBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo
import org.webrtc.EglBase
import org.webrtc.EglRenderer
import org.webrtc.RendererCommon

class ConferenceViewRenderer(
    context: EglBase.Context,
    internal val binding: LayoutConferenceViewBinding,
    val tag: String,
    scaleType: RendererCommon.ScalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL,
    internal val dragListener: OnConferenceDragListener? = null,
) {
    /**
     * Only printed by toString; nothing else in this class reads it.
     */
    var isFullScreen: Boolean = false

    // properties ================================================================================
    val peerInfo: PeerInfo? get() = getViewRenderer().peerInfo
    // methods ===================================================================================
    init {
        // The scaling type is set before init, so the renderer starts with the constructor's
        // choice, SCALE_ASPECT_FILL by default.
        getViewRenderer().setScalingType(scaleType)
        getViewRenderer().init(context, object :  RendererCommon.RendererEvents{
            override fun onFirstFrameRendered() {
            }
            override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
                val channel = peerInfo?.channel
                val datetime = LogUtil.getLogDateFormat()
            }
        })

        // A drag listener is attached only when a callback was supplied; DragListener is given
        // this wrapper rather than the bare view.
        if (dragListener != null) {
            val listener = DragListener(this@ConferenceViewRenderer)
            getViewRenderer().setOnDragListener(listener)
        }
    }

    public fun getBinding(): LayoutConferenceViewBinding {
        return binding
    }

    fun getViewRenderer(): CustomSurfaceViewRenderer {
        return binding.renderView
    }

    fun changeScalingType() {
        // With no peer set, the layout is left as it is.
        val peerInfo = peerInfo ?: return
        // Screen shares are fitted whole and sized to their content with the name hidden; camera
        // feeds fill the parent with the name shown. Only the share branch casts to
        // FrameLayout.LayoutParams, so there the view's parent must be a FrameLayout.
        if (peerInfo.isShare) {
            getViewRenderer().setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
            val layoutParams = getViewRenderer().layoutParams
            val params = layoutParams as FrameLayout.LayoutParams
            params.width = FrameLayout.LayoutParams.WRAP_CONTENT
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT
            getViewRenderer().layoutParams = params
            getBinding().nameText.visibility = View.GONE
        } else {
            getViewRenderer().setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
            val layoutParams = getViewRenderer().layoutParams
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT
            getViewRenderer().layoutParams = layoutParams
            getBinding().nameText.visibility = View.VISIBLE
        }
    }

    fun release() {
        // Removing the drag listener first stops drag events from reaching the view once its
        // renderer is released.
        getViewRenderer().setOnDragListener(null)
        getViewRenderer().release()
    }

    fun setCameraEnable(enable: Boolean) {
        if (enable) {
            getBinding().cameraClose.visibility = View.GONE
        } else {
            getBinding().cameraClose.visibility = View.VISIBLE
        }
        // The last frame is cleared whichever way the camera is switched, so an old image does not
        // linger on the tile.
        getViewRenderer().clearImage()
    }

    fun setInfoText(msg: String?) {
        // A null msg is shown as the text null, because Kotlin's toString on a null value returns
        // that word.
        val infoText = msg.toString()
        getBinding().tvInfo.text = infoText
    }

    fun setName(name: String?) {
        getBinding().nameText.text = name
    }

    fun setPeerInfo(peerInfo: PeerInfo?) {
        getViewRenderer().peerInfo = peerInfo
    }

    fun setShowInfo(isShow: Boolean) {
        getBinding().tvInfo.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 同時設定大廳畫面和View的visibility
     * clearImage 為 true 時清除畫面
     * */
    fun setVisibility(visibility: Int, clearImage: Boolean = false) {
        getBinding().conference.visibility = visibility
        getViewRenderer().visibility = visibility
        if (clearImage) {
            getViewRenderer().clearImage()
        }
    }

    fun setShareScreenMember(share: Boolean) {
        val visibility = if (share) View.VISIBLE else View.GONE
        getBinding().mask.visibility = visibility
        getBinding().ivAvatar.visibility = visibility
    }

    fun startDrag() {
        // The listener receives a full-scale (1.0f) frame off the UI thread; posting to the render
        // view moves the drag start onto the UI thread, where startDragAndDrop must run.
        getViewRenderer().addFrameListener(object : EglRenderer.FrameListener {
            override fun onFrame(bitmap: Bitmap) {
                getBinding().renderView.post { startDragWithFrame(bitmap, this) }
            }
        }, 1.0f)
    }

    /**
     * Starts dragging this renderer with the captured frame as its shadow. One frame is enough, so
     * the frame listener is removed first. The clip text is the renderer's tag, which the drop
     * target reads to swap the two renderers' peers; the dragged view is dimmed until the drag
     * ends (see DragListener).
     */
    private fun startDragWithFrame(bitmap: Bitmap, listener: EglRenderer.FrameListener) {
        val view = getViewRenderer()
        view.removeFrameListener(listener)
        val shadow = BitmapDragShadowBuilder(view).apply { this.bitmap = bitmap }
        val data = ClipData(tag, arrayOf(ClipDescription.MIMETYPE_TEXT_PLAIN), ClipData.Item(tag))
        view.startDragAndDrop(data, shadow, view, 0)
        view.alpha = 0.3f
    }

    override fun toString(): String {
        return "ConferenceViewRenderer{" +
                "isFullScreen " + isFullScreen +
                ", renderView=" + getViewRenderer() +
                '}'
    }

    /**
     * Callback for drag events on this tile; passing one to the constructor is what turns dragging
     * on.
     */
    interface OnConferenceDragListener {
        fun onDrag(viewRenderer: ConferenceViewRenderer, event: DragEvent)
    }
}
