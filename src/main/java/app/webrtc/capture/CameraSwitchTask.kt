/*
 * Runs on a WebRtcManager either to open the camera when no capturer exists (mode 0) or to flip
 * between facings. Flipping stops and disposes the current capturer and builds a new one, updating
 * peer info only if creation succeeds.
 */
package app.webrtc.capture

import android.content.Context
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcManager

class CameraSwitchTask(
    private val manager: WebRtcManager,
    private val context: Context,
    private val mode: Int
) : Runnable {
    override fun run() {
        // Any mode other than 0 switches the camera.
        when (mode) {
            // Open the camera if no capturer exists yet
            0 -> {
                // Mode 0 does nothing when a capturer already exists.
                if (manager.videoCapturer == null) {
                    // The facing defaults to false when there is no local peer info.
                    manager.videoCapturer = manager.createCameraCapturer(
                        context,
                        manager.localPeerInfo?.isFaceCamera ?: false
                    )

                    manager.videoCapturer?.initialize(
                        manager.surfaceTextureHelper,
                        context, manager.videoSource?.capturerObserver
                    )
                    // Capture is 640x480 at 30 fps, the same as after a switch.
                    manager.videoCapturer?.startCapture(640, 480, 30)
                }
            }

            else -> {
                // This stays true for the whole switch and is cleared at the end even when no new
                // capturer is created.
                manager.isSwitchingCamera = true

                // Stop current camera
                try {
                    manager.videoCapturer?.stopCapture()
                } catch (e: InterruptedException) {
                    // Ignored; the capturer is disposed below
                }

                // Dispose current capturer
                manager.videoCapturer?.dispose()

                // Switch camera facing mode
                val newIsFaceCamera = !(manager.localPeerInfo?.isFaceCamera ?: false)

                // Create new capturer
                manager.videoCapturer = manager.createCameraCapturer(context, newIsFaceCamera)

                // If creation returns null, the capturer stays null and peer info keeps its old
                // facing.
                if (manager.videoCapturer != null) {
                    // Initialize and start new capturer
                    manager.videoCapturer?.initialize(
                        manager.surfaceTextureHelper, context,
                        manager.videoSource?.capturerObserver
                    )

                    manager.videoCapturer?.startCapture(640, 480, 30)

                    // Update peer info
                    manager.localPeerInfo?.apply {
                        isFaceCamera = newIsFaceCamera
                        // The callback runs after isFaceCamera is updated, so the listener sees
                        // the new facing.
                        manager.operationCallback?.onPeerInfoChange(this)
                    }
                }

                manager.isSwitchingCamera = false
            }
        }
    }
}
