/*
 * Takes an ML Kit segmentation mask for one frame, converts it to a bitmap through the processor,
 * and merges it with the stored background at the frame's timestamp, unless the processor is
 * released.
 */
package app.ui

import android.graphics.Bitmap
import com.google.mlkit.vision.segmentation.SegmentationMask
import com.ixvinix.talrenor.ui.webrtc.component.MLKitVirtualBackgroundProcessor

internal class FrameCallback(
    private val processor: MLKitVirtualBackgroundProcessor,
    private val background: Bitmap,
    private val timestampUs: Long
) : (SegmentationMask) -> Unit {
    override fun invoke(mask: SegmentationMask) {
        val now = System.currentTimeMillis()
        val procTime = now - processor.timeVideoToBmp
        if (!processor.isReleased) {
            val bmp = processor.confidenceMaskToBitmap(mask.buffer.asFloatBuffer(), mask.width, mask.height)
            processor.mergeVirtualBg(background, bmp, timestampUs)
        }
    }
}
