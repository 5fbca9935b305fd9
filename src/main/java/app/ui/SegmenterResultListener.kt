/*
 * Handles each MediaPipe segmentation result: the first confidence mask is turned into a bitmap
 * and merged with the processor's current video bitmap, and then the frame-processing flag is
 * cleared.
 */
package app.ui

import com.google.mediapipe.framework.image.ByteBufferExtractor
import com.google.mediapipe.framework.image.MPImage
import com.google.mediapipe.tasks.core.OutputHandler
import com.google.mediapipe.tasks.vision.imagesegmenter.ImageSegmenterResult
import com.ixvinix.talrenor.ui.webrtc.component.MediaPipeVirtualBackgroundProcessor
import kotlin.math.pow

class SegmenterResultListener(private val processor: MediaPipeVirtualBackgroundProcessor) :
    OutputHandler.ResultListener<ImageSegmenterResult, MPImage> {
    override fun run(result: ImageSegmenterResult, input: MPImage) {
        val now = System.currentTimeMillis()
        val procTime = now - processor.timeVideoToBmp
        // If the processor is released, this returns early, so isFrameProcessing is left
        // unchanged.
        if (processor.isReleased) return
        val mask = result.confidenceMasks().get()[0]
        val buffer = ByteBufferExtractor.extract(mask)
        val bmp = processor.confidenceMaskToBitmap(buffer.asFloatBuffer(), mask.width, mask.height)
        // Scales the millisecond timestamp by 1000000, so 5 ms is passed as 5000000; a null
        // videoBitmap throws here.
        processor.mergeVirtualBg(processor.videoBitmap!!, bmp,
            result.timestampMs() * 10.0.pow(6.0).toFloat().toLong()
        )
        // The frame's work ends here, which lets the next captured frame in.
        processor.isFrameProcessing = false
    }
}
