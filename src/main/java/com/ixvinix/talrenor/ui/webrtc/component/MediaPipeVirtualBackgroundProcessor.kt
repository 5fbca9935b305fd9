/*
 * Segments frame bitmaps with a MediaPipe image segmenter that runs in live-stream mode on the
 * GPU, using the selfie_segmenter.tflite model loaded from assets. processFrameBitmap only submits
 * a frame. Results and errors arrive later through SegmenterResultListener and
 * SegmenterErrorListener, each built around this processor. Only confidence masks are requested,
 * not a category mask. release closes the segmenter after the base release.
 */
package com.ixvinix.talrenor.ui.webrtc.component

import android.content.Context
import android.graphics.Bitmap
import app.ui.SegmenterErrorListener
import app.ui.SegmenterResultListener
import com.google.mediapipe.framework.image.BitmapImageBuilder
import com.google.mediapipe.tasks.core.BaseOptions
import com.google.mediapipe.tasks.core.Delegate
import com.google.mediapipe.tasks.vision.core.RunningMode
import com.google.mediapipe.tasks.vision.imagesegmenter.ImageSegmenter
import org.webrtc.SurfaceTextureHelper

class MediaPipeVirtualBackgroundProcessor(
    context: Context,
    surfaceTextureHelper: SurfaceTextureHelper,
    bgUrl: String? = null,
    enableRawSizeMask: Boolean = false,
    onBackgroundFpsChanged: ((fps: Int) -> Unit)? = null
) : VirtualBackgroundProcessor(
    surfaceTextureHelper,
    bgUrl,
    enableRawSizeMask,
    onBackgroundFpsChanged
) {
    // properties ================================================================================
    private val segmenter: ImageSegmenter = ImageSegmenter.createFromOptions(
        context,
        ImageSegmenter.ImageSegmenterOptions.builder()
            .setBaseOptions(
                BaseOptions.builder()
                    .setDelegate(Delegate.GPU)
                    .setModelAssetPath("selfie_segmenter.tflite")
                    .build()
            )
            .setRunningMode(RunningMode.LIVE_STREAM)
            .setOutputCategoryMask(false)
            .setOutputConfidenceMasks(true)
            .setResultListener(SegmenterResultListener(this@MediaPipeVirtualBackgroundProcessor))
            .setErrorListener(SegmenterErrorListener(this@MediaPipeVirtualBackgroundProcessor))
            .build()
    )

    override var enableRawSizeMask = enableRawSizeMask
        get() = field

    // methods ===================================================================================
    override fun processFrameBitmap(videoBitmap: Bitmap, timestampNs: Long) {
        val image = BitmapImageBuilder(videoBitmap).build()
        // The divisor 1e6 becomes 1000000 as a Long, so integer division turns nanoseconds into
        // milliseconds: 33_400_000 ns becomes 33 ms. Live-stream mode takes its timestamps in
        // milliseconds.
        val timestampMS = timestampNs / 1e6.toFloat().toLong()
        // Returns at once; the mask for this timestamp comes back later through the result
        // listener.
        segmenter.segmentAsync(image, timestampMS)
    }

    override fun release() {
        super.release()
        segmenter.close()
    }
}
