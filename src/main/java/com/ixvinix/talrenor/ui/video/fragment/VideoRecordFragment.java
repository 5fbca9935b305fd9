/*
 * Records video through a fixed sequence of steps that share state in public fields with the
 * listener classes it hands itself to. onResume starts the background thread and the orientation
 * tracker, then reopenCamera waits for the preview surface if needed. openCamera checks
 * permissions, takes the semaphore, picks sizes and passes control to CameraStateCallback.
 * startPreview builds a preview-only session whose callback leads to updatePreview. onPause undoes
 * this in reverse: camera, thread, tracker.
 */
package com.ixvinix.talrenor.ui.video.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.OnVideoSelectListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.ui.coroutine.CameraStateCallback;
import app.ui.coroutine.CaptureSessionCallback;
import app.ui.coroutine.OrientationTracker;
import app.ui.coroutine.PreviewSurfaceListener;
import app.ui.coroutine.RecordControlListener;
import app.ui.coroutine.RecordInfoListener;
import app.ui.coroutine.RecordMessageHandler;
import app.util.CommonUtils2;
import callbacks.ListRequestListener;
import callbacks.PermissionRequester;
import files.FileUtils;

/**
 * Records a video for the chat with the device camera (camera2 and MediaRecorder): the record
 * button starts and stops, the switch button toggles between camera "0" (back) and "1" (front),
 * and the clock stops the recording at MAX_RECORD_SECONDS. A finished recording opens
 * VideoPreviewFragment with the file, which hands it to the listener set by the chat room.
 */
public class VideoRecordFragment extends MemoryDumpFragment {

    /** The longest recording, in seconds. */
    public static final int MAX_RECORD_SECONDS = 300;

    /**
     * The camera opens only when every permission in this list is granted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /** Held while the camera opens or closes, so the two never overlap. */
    public final Semaphore cameraOpenCloseLock = new Semaphore(1);
    /**
     * stopRecording sends the view reset and message 1 through this handler; onDestroy clears
     * whatever is still queued.
     */
    public final RecordMessageHandler handler = new RecordMessageHandler(this);

    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public CaptureRequest.Builder captureRequestBuilder;
    public MediaRecorder mediaRecorder;
    /**
     * Null while paused; startPreview and updatePreview pass it so camera callbacks run on the
     * background thread.
     */
    public Handler backgroundHandler;
    public HandlerThread backgroundThread;

    public TextureView textureView;
    public View recordButton;
    public View switchCameraButton;
    public TextView timeTextView;
    public ProgressBar progressBar;

    /**
     * Set by openCamera; startPreview and configureTransform return early while it is null.
     */
    public Size previewSize;
    public Size videoSize;
    /**
     * Stays null when the camera does not report it; setUpMediaRecorder then assumes 90.
     */
    public Integer sensorOrientation;
    /** The camera id: "0" is the back camera, "1" the front one. */
    public String cameraFacing = "0";
    /** The device's tilt in 90-degree steps (OrientationTracker), used as the recording's orientation. */
    public int deviceOrientation = 0;
    /** The rotation the clock and switch button are turned to; -1 until the first reading. */
    public int uiRotation = -1;
    /**
     * Cleared by closeCamera and stopRecording; stopRecording returns early while it is false.
     */
    public boolean isRecording;
    public int recordSeconds;
    /**
     * Cancelled and set to null in both closeCamera and stopRecording.
     */
    public Timer timer;
    /** The file the current recording goes to. */
    public String videoPath;
    public OnVideoSelectListener videoPreviewListener;
    public OrientationTracker orientationTracker;

    public void setListener(OnVideoSelectListener listener) {
        this.videoPreviewListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_record, container, false);
        textureView = view.findViewById(R.id.textureView);
        recordButton = view.findViewById(R.id.recordButton);
        switchCameraButton = view.findViewById(R.id.switchCameraButton);
        timeTextView = view.findViewById(R.id.timeTextView);
        progressBar = view.findViewById(R.id.progressBar);
        // Mode 0 of RecordControlListener is the record button, mode 1 the camera switch.
        recordButton.setOnClickListener(new RecordControlListener(this, 0));
        switchCameraButton.setOnClickListener(new RecordControlListener(this, 1));
        view.findViewById(R.id.closeButton).setOnClickListener(v -> CommonUtils2.popBackStack(getParentFragmentManager()));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Made here so onResume, which always runs later, can enable it.
        orientationTracker = new OrientationTracker(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The thread starts before the camera opens, so backgroundHandler exists when a session is
        // created.
        startBackgroundThread();
        orientationTracker.enable();
        reopenCamera();
    }

    @Override
    public void onPause() {
        // The camera closes while the background thread is still running; the thread stops only
        // after that.
        closeCamera();
        stopBackgroundThread();
        orientationTracker.disable();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops queued posts and messages, such as the view reset from stopRecording, so none run
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    public void stopBackgroundThread() {
        // Covers a pause with no thread started.
        if (backgroundThread == null) {
            return;
        }
        backgroundThread.quitSafely();
        try {
            // Waits for work already queued on the thread before the handler is dropped; an
            // interrupt just ends the wait.
            backgroundThread.join();
        } catch (InterruptedException e) {
        }
        backgroundThread = null;
        backgroundHandler = null;
    }

    /** Opens the camera on the preview's surface, or waits for the surface first. */
    public void reopenCamera() {
        // The surface only exists after the TextureView is laid out; until then
        // PreviewSurfaceListener opens the camera later.
        if (textureView.isAvailable()) {
            openCamera(textureView.getWidth(), textureView.getHeight());
        } else {
            textureView.setSurfaceTextureListener(new PreviewSurfaceListener(this));
        }
    }

    private boolean hasPermissions(Context context) {
        for (String permission : PERMISSIONS) {
            // One missing permission is enough to ask again.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the camera given by cameraFacing and picks the video and preview sizes. Without the
     * camera and microphone permissions they are asked for first; refused, the recorder closes.
     */
    public void openCamera(int width, int height) {
        final Activity activity = getActivity();
        // Nothing opens for a detached or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!hasPermissions(activity)) {
            PermissionRequester.requestPermissions(requireActivity(), PERMISSIONS,
                    getString(R.string.permission_camera_tip), new ListRequestListener() {
                        @Override
                        public void onRequestSuccess(List<String> list, boolean allGranted) {
                            // When the fragment is no longer resumed, the next onResume opens the
                            // camera instead.
                            if (isResumed()) {
                                reopenCamera();
                            }
                        }

                        @Override
                        public void onGotoSetPermission() {
                        }

                        @Override
                        public void onRequestFailed(List<String> list) {
                            // A refusal leaves the recorder screen.
                            CommonUtils2.popBackStack(getParentFragmentManager());
                        }
                    });
            return;
        }
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Waits up to 2.5 s for closeCamera or an earlier open to give up the single permit; a
            // timeout throws.
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            // cameraFacing is used directly as the camera id.
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraFacing);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // A camera that lists no sizes records at 640x480 and previews at the same size.
            videoSize = map != null ? chooseVideoSize(map.getOutputSizes(MediaRecorder.class)) : new Size(640, 480);
            previewSize = map != null ? chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), width, height, videoSize) : videoSize;
            // Needs previewSize, which was just set.
            configureTransform(width, height);
            // A fresh recorder comes with each open; closeCamera releases it.
            mediaRecorder = new MediaRecorder();
            manager.openCamera(cameraFacing, new CameraStateCallback(this), null);
        } catch (CameraAccessException | SecurityException | IllegalArgumentException e) {
            cameraOpenCloseLock.release();
            activity.finish();
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
        }
    }

    public void closeCamera() {
        try {
            // Blocks until an open in progress has let go of the permit.
            cameraOpenCloseLock.acquire();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            isRecording = false;
            // The session closes first, then the device, then the recorder.
            closePreviewSession();
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            cameraOpenCloseLock.release();
        }
    }

    private void closePreviewSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    /** Shows the camera's picture in the preview; the session comes back in CaptureSessionCallback (mode 0). */
    public void startPreview() {
        // Any missing piece means no preview yet; a later call builds it.
        if (cameraDevice == null || !textureView.isAvailable() || previewSize == null) {
            return;
        }
        try {
            // Any old session is closed before the new one replaces it.
            closePreviewSession();
            SurfaceTexture texture = textureView.getSurfaceTexture();
            // The surface buffer takes the chosen preview size, so the camera stream matches it.
            texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            Surface previewSurface = new Surface(texture);
            captureRequestBuilder.addTarget(previewSurface);
            cameraDevice.createCaptureSession(Collections.singletonList(previewSurface),
                    new CaptureSessionCallback(this, 0), backgroundHandler);
        } catch (CameraAccessException e) {
        }
    }

    /** Starts the session's repeating request (preview, or preview and recording). */
    public static void updatePreview(VideoRecordFragment fragment) {
        // Nothing runs until both the device and the session exist.
        if (fragment.cameraDevice == null || fragment.captureSession == null) {
            return;
        }
        try {
            // Failures are ignored, for example when the session closed in the meantime.
            fragment.captureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
            fragment.captureSession.setRepeatingRequest(fragment.captureRequestBuilder.build(), null, fragment.backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
        }
    }

    /** Turns and scales the preview to the display's rotation. */
    public void configureTransform(int viewWidth, int viewHeight) {
        Activity activity = getActivity();
        if (textureView == null || previewSize == null || activity == null) {
            return;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        // Width and height are swapped here against previewSize.
        RectF bufferRect = new RectF(0, 0, previewSize.getHeight(), previewSize.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        // Only the two landscape rotations change the matrix; in portrait the new identity matrix
        // clears any earlier transform.
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // Takes the larger factor so the preview covers the view. Example: a 1920x1080 view
            // with a 1280x960 preview gives max(1080/960, 1920/1280) = 1.5.
            float scale = Math.max((float) viewHeight / previewSize.getHeight(), (float) viewWidth / previewSize.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            // With Surface's constants, ROTATION_90 (1) gives 90*(1-2) = -90 degrees and
            // ROTATION_270 (3) gives +90.
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        }
        textureView.setTransform(matrix);
    }

    /**
     * Prepares the recorder: camera picture and microphone into an MPEG-4 file in the app's temp
     * folder, turned to the way the device is held, ending at the length and size limits.
     */
    public void setUpMediaRecorder() throws IOException {
        Activity activity = requireActivity();
        // MediaRecorder requires sources, then output format, then output and encoder settings,
        // and prepare last; setting them in another order throws.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // Each prepare writes to a new temp path, which stopRecording's preview later uses.
        videoPath = FileUtils.getTempVideoPath(activity);
        mediaRecorder.setOutputFile(videoPath);
        // 2 Mbit/s at 30 frames per second.
        mediaRecorder.setVideoEncodingBitRate(2000000);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setVideoSize(videoSize.getWidth(), videoSize.getHeight());
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // A camera that reports no orientation is treated as 90.
        int sensor = sensorOrientation != null ? sensorOrientation : 90;
        // The front camera is mirrored, so its tilt counts the other way.
        int hint = "1".equals(cameraFacing) ? (sensor - deviceOrientation + 360) % 360 : (sensor + deviceOrientation) % 360;
        // Example with sensor 90 and deviceOrientation 90: the back camera gives (90+90)%360 =
        // 180, the front camera (90-90+360)%360 = 0.
        mediaRecorder.setOrientationHint(hint);
        // 300 s, or 300000 ms.
        mediaRecorder.setMaxDuration(MAX_RECORD_SECONDS * 1000);
        int limitMb = AppPreferences.getInstance(activity).preferences.getInt("VIDEO_LIMIT_SIZE", 150);
        // The limit is in MB and defaults to 150, which is 157286400 bytes. Long arithmetic keeps
        // large preference values from overflowing int.
        mediaRecorder.setMaxFileSize(limitMb * 1024L * 1024L);
        // The recorder's info events, such as reaching these limits, go to RecordInfoListener.
        mediaRecorder.setOnInfoListener(new RecordInfoListener(this));
        mediaRecorder.prepare();
    }

    /**
     * Ends the recording and opens its preview (RecordMessageHandler, message 1); a recording that
     * stopped before any data was written goes back to the camera preview instead.
     */
    public void stopRecording() {
        if (!isRecording) {
            return;
        }
        // Cleared before stopping, so a second call returns at the guard.
        isRecording = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        boolean stopped;
        try {
            mediaRecorder.stop();
            stopped = true;
        } catch (RuntimeException e) {
            // stop() throws when no data was recorded.
            stopped = false;
        }
        final boolean recorded = stopped;
        // reset returns the recorder to its idle state, so setUpMediaRecorder can set it up again
        // for the next recording.
        mediaRecorder.reset();
        handler.post(() -> {
            // The view may be gone by the time the post runs; then nothing is touched.
            if (getView() == null) {
                return;
            }
            recordButton.setBackgroundResource(R.drawable.btn_video_record);
            switchCameraButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            if (!recorded) {
                // An empty recording has nothing to preview, so the camera preview restarts.
                startPreview();
            }
        });
        if (recorded) {
            // Only a recording that stopped cleanly opens its preview.
            handler.sendEmptyMessage(1);
        }
    }

    /** The largest 4:3 size no wider than 1080, else the last size listed. */
    private static Size chooseVideoSize(Size[] choices) {
        for (Size size : choices) {
            // Integer 4:3 check. Example: 960x720 passes, because 720*4/3 = 960; 1440x1080 is 4:3
            // but is wider than 1080. The first passing size in list order is returned.
            if (size.getWidth() == size.getHeight() * 4 / 3 && size.getWidth() <= 1080) {
                return size;
            }
        }
        return choices[choices.length - 1];
    }

    /** The smallest size of the video's aspect ratio that covers the view, else the first size listed. */
    private static Size chooseOptimalSize(Size[] choices, int width, int height, Size aspectRatio) {
        List<Size> bigEnough = new ArrayList<>();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            // The ratio check uses integer math. Example: with a 640x480 video, 1280x960 passes
            // because 1280*480/640 = 960, but only if it is at least as large as the view in both
            // sides.
            if (option.getHeight() == option.getWidth() * h / w && option.getWidth() >= width && option.getHeight() >= height) {
                bigEnough.add(option);
            }
        }
        if (bigEnough.isEmpty()) {
            return choices[0];
        }
        // Areas are compared as long, so the multiplication can't overflow int.
        return Collections.min(bigEnough, (a, b) -> Long.signum((long) a.getWidth() * a.getHeight() - (long) b.getWidth() * b.getHeight()));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The view is null before onCreateView, so there is nothing to transform yet.
        if (textureView != null) {
            configureTransform(textureView.getWidth(), textureView.getHeight());
        }
    }
}
