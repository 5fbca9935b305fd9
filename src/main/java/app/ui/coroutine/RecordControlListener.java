/*
 * Click handler where action picks the behaviour: 0 toggles recording and any other value flips
 * cameraFacing. Starting a recording closes the current capture session and sets up the
 * MediaRecorder. It then opens a new session that feeds both the preview surface and the recorder
 * surface. CaptureSessionCallback in mode 1 starts the recorder once that session is configured.
 * Recording failures and camera switches both recover by calling closeCamera and then
 * reopenCamera.
 */
package app.ui.coroutine;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.view.Surface;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.video.fragment.VideoRecordFragment;

import app.timer.FragmentTimerTask;

import java.util.ArrayList;
import java.util.Timer;

public final class RecordControlListener implements View.OnClickListener {
    public final int action;

    public final VideoRecordFragment fragment;

    public RecordControlListener(VideoRecordFragment videoRecordFragment, int action) {
        this.action = action;
        this.fragment = videoRecordFragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        VideoRecordFragment videoRecordFragment = this.fragment;
        switch (action) {
            // Start or stop recording
            case 0:
                if (videoRecordFragment.isRecording) {
                    videoRecordFragment.stopRecording();
                } else if (videoRecordFragment.cameraDevice != null && videoRecordFragment.textureView.isAvailable() && videoRecordFragment.previewSize != null) {
                    try {
                        // RecordMessageHandler reads this counter to draw the mm:ss label and the
                        // progress.
                        videoRecordFragment.recordSeconds = 0;
                        CameraCaptureSession cameraCaptureSession = videoRecordFragment.captureSession;
                        // The existing session is closed first because the recording session
                        // replaces it on the same device.
                        if (cameraCaptureSession != null) {
                            cameraCaptureSession.close();
                            videoRecordFragment.captureSession = null;
                        }
                        // The recorder must be set up before its surface is taken below.
                        videoRecordFragment.setUpMediaRecorder();
                        SurfaceTexture surfaceTexture = videoRecordFragment.textureView.getSurfaceTexture();
                        surfaceTexture.setDefaultBufferSize(videoRecordFragment.previewSize.getWidth(), videoRecordFragment.previewSize.getHeight());
                        // Both surfaces are added as targets of the TEMPLATE_RECORD request and
                        // also passed to createCaptureSession, because a request may only target
                        // surfaces its session was configured with.
                        videoRecordFragment.captureRequestBuilder = videoRecordFragment.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
                        ArrayList<Surface> arrayList = new ArrayList<>();
                        Surface surface = new Surface(surfaceTexture);
                        arrayList.add(surface);
                        videoRecordFragment.captureRequestBuilder.addTarget(surface);
                        Surface recorderSurface = videoRecordFragment.mediaRecorder.getSurface();
                        arrayList.add(recorderSurface);
                        videoRecordFragment.captureRequestBuilder.addTarget(recorderSurface);
                        // Session setup finishes asynchronously. The UI changes below happen right
                        // away, before the recorder has started.
                        videoRecordFragment.cameraDevice.createCaptureSession(arrayList, new CaptureSessionCallback(videoRecordFragment, 1), videoRecordFragment.backgroundHandler);
                        videoRecordFragment.recordButton.setBackgroundResource(R.drawable.btn_video_record_stop);
                        videoRecordFragment.switchCameraButton.setVisibility(View.GONE);
                        videoRecordFragment.timer = new Timer();
                        // Runs every 1000 ms, first after one second.
                        videoRecordFragment.timer.schedule(new FragmentTimerTask(videoRecordFragment, 1), 1000L, 1000L);
                        // The progress bar counts seconds up to MAX_RECORD_SECONDS.
                        videoRecordFragment.progressBar.setMax(VideoRecordFragment.MAX_RECORD_SECONDS);
                        videoRecordFragment.progressBar.setProgress(0);
                        videoRecordFragment.progressBar.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        videoRecordFragment.closeCamera();
                        videoRecordFragment.reopenCamera();
                    }
                }
                return;
            // Toggle the camera facing and restart the camera
            default:
                // Facing toggles between "1" and "0", and the camera is restarted. Any other value
                // leaves everything unchanged.
                if (videoRecordFragment.cameraFacing.equals("1")) {
                    videoRecordFragment.cameraFacing = "0";
                    videoRecordFragment.closeCamera();
                    videoRecordFragment.reopenCamera();
                } else if (videoRecordFragment.cameraFacing.equals("0")) {
                    videoRecordFragment.cameraFacing = "1";
                    videoRecordFragment.closeCamera();
                    videoRecordFragment.reopenCamera();
                }
                return;
        }
    }
}
