/*
 * On a MediaPipe segmenter error, clears the processor's frame-processing flag so frame handling
 * is not left marked busy.
 */
package app.ui

import com.google.mediapipe.tasks.core.ErrorListener
import com.ixvinix.talrenor.ui.webrtc.component.MediaPipeVirtualBackgroundProcessor

class SegmenterErrorListener(private val processor: MediaPipeVirtualBackgroundProcessor) :
    ErrorListener {
    override fun onError(e: RuntimeException) {
        processor.isFrameProcessing = false
    }
}
