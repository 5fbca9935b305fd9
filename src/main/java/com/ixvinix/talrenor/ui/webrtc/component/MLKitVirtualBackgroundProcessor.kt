/*
 * Segments each frame bitmap with ML Kit's selfie segmenter and hands the resulting mask, together
 * with that frame and its timestamp, to FrameCallback. Two stream-mode segmenters are built up
 * front, one of them producing raw-size masks. enableRawSizeMask picks between them on every
 * frame, so changing it takes effect with the next frame. release closes both clients after the
 * base class has released its own resources.
 */
package com.ixvinix.talrenor.ui.webrtc.component

import android.graphics.Bitmap
import app.ui.FrameCallback
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.Segmentation
import com.google.mlkit.vision.segmentation.Segmenter
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions
import org.webrtc.SurfaceTextureHelper

internal class MLKitVirtualBackgroundProcessor(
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
    private val segmenter: Segmenter = Segmentation.getClient(
        SelfieSegmenterOptions.Builder()
            .setDetectorMode(SelfieSegmenterOptions.STREAM_MODE)
            .build()
    )
    private val rawSizeSegmenter: Segmenter = Segmentation.getClient(
        SelfieSegmenterOptions.Builder()
            .enableRawSizeMask()
            .setDetectorMode(SelfieSegmenterOptions.STREAM_MODE)
            .build()
    )

    override var enableRawSizeMask: Boolean = enableRawSizeMask
        get() = field

    // methods ===================================================================================
    override fun processFrameBitmap(videoBitmap: Bitmap, timestampNs: Long) {
        // Frames are shrunk to 60 by 80 before segmentation, but FrameCallback receives the
        // original full-size bitmap, not the scaled copy.
        val width = 60
        val height = 80
        val scaled = Bitmap.createScaledBitmap(videoBitmap, width, height, true)
        // A rotation of 0 means the bitmap is taken as already upright.
        val image = InputImage.fromBitmap(scaled, 0)
        val segmenter: Segmenter = if (enableRawSizeMask) rawSizeSegmenter else segmenter
        val task = segmenter.process(image)
        // Results arrive asynchronously; the callback keeps the original bitmap and timestamp so
        // the mask is matched to its frame.
        // The frame's work ends with either result, which lets the next captured frame in.
        task.addOnSuccessListener { mask ->
            FrameCallback(this, videoBitmap, timestampNs)(mask)
            isFrameProcessing = false
        }
            .addOnFailureListener {
                isFrameProcessing = false
            }
    }

    override fun release() {
        super.release()
        segmenter.close()
        rawSizeSegmenter.close()
    }
}
