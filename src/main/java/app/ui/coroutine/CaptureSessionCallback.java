/*
 * Handles the result of configuring a capture session for the video fragment, and mode picks the
 * behaviour: 0 for the preview session, any other value for the recording session. Both modes
 * store the configured session on the fragment and call updatePreview. The recording mode then
 * posts RecordStartRunnable to the UI thread, which starts the MediaRecorder.
 */
package app.ui.coroutine;

import android.hardware.camera2.CameraCaptureSession;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.ui.video.fragment.VideoRecordFragment;

public final class CaptureSessionCallback extends CameraCaptureSession.StateCallback {
    public final int mode;

    public final VideoRecordFragment fragment;

    public CaptureSessionCallback(VideoRecordFragment videoRecordFragment, int mode) {
        this.mode = mode;
        this.fragment = videoRecordFragment;
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
        // A failed preview configuration is ignored. A failed recording configuration shows a
        // short toast, but only while the fragment still has an activity.
        int mode = this.mode;
        VideoRecordFragment videoRecordFragment = this.fragment;
        switch (mode) {
            case 0:
                return;
            default:
                FragmentActivity activity = videoRecordFragment.getActivity();
                if (activity != null) {
                    Toast.makeText(activity, "Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
        }
    }

    @Override
    public final void onConfigured(CameraCaptureSession cameraCaptureSession) {
        switch (this.mode) {
            // Preview session
            case 0:
                VideoRecordFragment videoRecordFragment = this.fragment;
                videoRecordFragment.captureSession = cameraCaptureSession;
                VideoRecordFragment.updatePreview(videoRecordFragment);
                return;
            // Recording session: start the recorder on the UI thread
            default:
                VideoRecordFragment recordingFragment = this.fragment;
                recordingFragment.captureSession = cameraCaptureSession;
                VideoRecordFragment.updatePreview(recordingFragment);
                // The recording session is created with the fragment's backgroundHandler, so this
                // callback runs on that handler's thread. The recorder is started from here, not
                // from the click handler, so that it only begins once the session holding its
                // surface is configured.
                recordingFragment.requireActivity().runOnUiThread(new RecordStartRunnable(this));
                return;
        }
    }
}
