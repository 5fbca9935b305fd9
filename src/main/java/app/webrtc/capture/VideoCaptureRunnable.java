/*
 * Runnable that controls the lifetime of the manager's video capturer. Mode 0 stops capture,
 * disposes the capturer and clears the manager's field. Any other mode starts the current capturer
 * at a fixed 640x480 and 30 fps.
 */
package app.webrtc.capture;

import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcManager;

import org.webrtc.VideoCapturer;

public final class VideoCaptureRunnable implements Runnable {
    public final int mode;
    public final WebRtcManager manager;

    // 0: stop and dispose the capturer, otherwise: start capturing
    public VideoCaptureRunnable(WebRtcManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // An InterruptedException from stopCapture is swallowed, so dispose and clearing
                // the field still run.
                try {
                    VideoCapturer capturerToStop = manager.videoCapturer;
                    if (capturerToStop != null) {
                        capturerToStop.stopCapture();
                    }
                } catch (InterruptedException interrupted) {
                }
                VideoCapturer capturerToDispose = manager.videoCapturer;
                if (capturerToDispose != null) {
                    capturerToDispose.dispose();
                }
                // After this, runnables that read manager.videoCapturer, such as the start branch
                // below, find null and do nothing.
                manager.videoCapturer = null;
                return;
            default:
                VideoCapturer videoCapturer = manager.videoCapturer;
                if (videoCapturer != null) {
                    // The size is fixed here, unlike CaptureFormatRunnable, which takes its width
                    // and height from the caller.
                    videoCapturer.startCapture(640, 480, 30);
                    return;
                }
                return;
        }
    }
}
