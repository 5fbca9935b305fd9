/*
 * Runnable that applies a width and height at a fixed 30 fps to the manager's video capturer. Mode
 * 0 changes the format of a capture already in progress, and any other mode starts capturing. The
 * capturer is read from the manager when run executes, not at construction, and a null capturer
 * makes run do nothing.
 */
package app.webrtc.capture;

import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcManager;

import org.webrtc.VideoCapturer;

public final class CaptureFormatRunnable implements Runnable {
    public final int mode;
    public final int width;
    public final int height;
    public final WebRtcManager manager;

    // 0: changeCaptureFormat, otherwise: startCapture
    public CaptureFormatRunnable(int width, int height, WebRtcManager manager, int mode) {
        this.mode = mode;
        this.width = width;
        this.height = height;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                VideoCapturer videoCapturer = manager.videoCapturer;
                if (videoCapturer != null) {
                    // With width 1280 and height 720, this requests 1280x720 frames at 30 fps.
                    videoCapturer.changeCaptureFormat(width, height, 30);
                    return;
                }
                return;
            default:
                VideoCapturer capturerToStart = manager.videoCapturer;
                if (capturerToStart != null) {
                    capturerToStart.startCapture(width, height, 30);
                    return;
                }
                return;
        }
    }
}
