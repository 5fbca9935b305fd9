/*
 * Drives the video recorder screen under Robolectric, from opening it to sending a recording.
 * setUp signs in, grants camera and microphone permissions, registers camera "0" and marks the
 * network as having internet. Each test then calls openRecorder, which attaches the recorder to
 * the host activity and returns only once its capture session exists. The tests press the
 * recorder's buttons and read its fields directly: isRecording, videoPath, cameraFacing,
 * cameraDevice and recordSeconds. Between steps they poll with MediaTestHost.waitFor, because
 * camera and UI callbacks arrive later rather than during the click.
 */
package com.ixvinix.talrenor.ui.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraManager;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.VideoPreviewFragment;
import com.ixvinix.talrenor.ui.video.fragment.VideoRecordFragment;
import com.talrenor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils2;

/**
 * Recording a video in the chat: the recorder opens as the chat room's "take video" opens it,
 * records with the back camera, shows the recording in the preview, and Send hands a copy of it
 * to the chat room's listener and closes both screens.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {

    private Application app;

    @Before
    public void setUp() {
        // Kept in a field because the switch test needs the same camera manager again, to add a
        // second camera before the screen opens.
        app = RuntimeEnvironment.getApplication();
        MediaTestHost.signIn();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // Camera id "0" is the only camera unless a test adds more, and the switch test expects
        // the recorder to start on it.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // the phone is online (a video is sent only then)
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Opens the recorder as ChatRoomFragmentOperationHelper.takeVideo does and lets its preview surface come up. */
    private VideoRecordFragment openRecorder(FragmentActivity activity, List<String> sent) {
        VideoRecordFragment recorder = new VideoRecordFragment();
        // sent::addAll appends every path in each list the listener receives, so one send with one
        // file leaves exactly one entry, which the first test checks.
        recorder.setListener(sent::addAll);
        CommonUtils2.showFragment(activity.getSupportFragmentManager(), recorder, R.id.fragmentArea, null);
        // Both the view and its listener must exist, since the surface is handed to that listener
        // and cannot be delivered before the recorder has set it.
        MediaTestHost.waitFor(() -> recorder.textureView != null && recorder.textureView.getSurfaceTextureListener() != null);
        // The display hands the preview its surface.
        SurfaceTexture surface = new SurfaceTexture(0);
        // The texture is attached before the listener is told, the same order a real TextureView
        // follows; 720 by 960 is the width and height reported to the recorder.
        recorder.textureView.setSurfaceTexture(surface);
        recorder.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 720, 960);
        // A non-null captureSession shows the camera opened and the preview started, so every test
        // begins from a running preview.
        MediaTestHost.waitFor(() -> recorder.captureSession != null);
        return recorder;
    }

    @Test
    public void aRecordedVideoIsPreviewedAndSentToTheChat() throws Exception {
        FragmentActivity activity = MediaTestHost.start();
        List<String> sent = new ArrayList<>();
        VideoRecordFragment recorder = openRecorder(activity, sent);

        // The first click on the record button starts recording; the same button stops it later.
        recorder.recordButton.performClick();
        MediaTestHost.waitFor(() -> recorder.isRecording);
        // The camera's frames: Robolectric's MediaRecorder writes no file, so the test writes what
        // the device would have recorded to the recorder's output.
        byte[] recorded = "recorded mp4 frames".getBytes(StandardCharsets.UTF_8);
        // The parent folder may not exist yet, so mkdirs runs before the write; the bytes go to
        // the very path the recorder passes on, which lets the sent file be compared byte for
        // byte.
        File output = new File(recorder.videoPath);
        output.getParentFile().mkdirs();
        Files.write(output.toPath(), recorded);

        // The second click stops recording and puts the preview screen on top.
        recorder.recordButton.performClick();
        MediaTestHost.waitFor(() -> MediaTestHost.top(activity) instanceof VideoPreviewFragment);
        VideoPreviewFragment preview = (VideoPreviewFragment) MediaTestHost.top(activity);
        // The preview must show the recorder's own output, as a file Uri of the same path.
        assertEquals(Uri.fromFile(output), preview.getMVideoUri());

        MediaTestHost.waitFor(() -> preview.getView() != null);
        preview.requireView().findViewById(R.id.sendButton).performClick();
        MediaTestHost.waitFor(() -> !sent.isEmpty());
        assertEquals(1, sent.size());
        // Comparing contents instead of paths holds whether the chat receives the recorded file
        // itself or another file with the same bytes.
        assertArrayEquals(recorded, Files.readAllBytes(new File(sent.get(0)).toPath()));
        // An empty back stack shows that Send closed both the preview and the recorder.
        MediaTestHost.waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);
    }

    @Test
    public void theSwitchButtonTogglesBetweenTheBackAndFrontCameras() {
        CameraManager cameras = app.getSystemService(CameraManager.class);
        // Camera "1" is added before the screen opens, so the recorder sees two cameras from the
        // start.
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        FragmentActivity activity = MediaTestHost.start();
        VideoRecordFragment recorder = openRecorder(activity, new ArrayList<>());
        // cameraFacing holds a camera id, and it starts on "0".
        assertEquals("0", recorder.cameraFacing);

        recorder.switchCameraButton.performClick();
        assertEquals("1", recorder.cameraFacing);
        // The field changes as soon as the button is clicked, but the device with the new id opens
        // later, so the wait checks the id of the device actually opened.
        MediaTestHost.waitFor(() -> recorder.cameraDevice != null && "1".equals(recorder.cameraDevice.getId()));

        // A second click must return to "0", so the button toggles back instead of staying on the
        // front camera.
        recorder.switchCameraButton.performClick();
        assertEquals("0", recorder.cameraFacing);
        MediaTestHost.waitFor(() -> recorder.cameraDevice != null && "0".equals(recorder.cameraDevice.getId()));
    }

    @Test
    public void theClockShowsMinutesAndSecondsAndTheProgressOfTheLimit() {
        FragmentActivity activity = MediaTestHost.start();
        VideoRecordFragment recorder = openRecorder(activity, new ArrayList<>());
        recorder.recordButton.performClick();
        MediaTestHost.waitFor(() -> recorder.isRecording);
        // The bar's maximum is the recording limit in seconds, so its progress counts seconds too.
        assertEquals(VideoRecordFragment.MAX_RECORD_SECONDS, recorder.progressBar.getMax());

        // The clock's own ticks are stopped so the test sets the elapsed time.
        recorder.timer.cancel();
        // 125 seconds is 2 minutes and 5 seconds, which the clock must show as "02:05" with two
        // digits each.
        recorder.recordSeconds = 125;
        // Message 0 on the recorder's handler makes it redraw the clock and the bar from
        // recordSeconds, in place of a timer tick.
        recorder.handler.sendEmptyMessage(0);
        MediaTestHost.waitFor(() -> "02:05".contentEquals(recorder.timeTextView.getText()));
        assertEquals(125, recorder.progressBar.getProgress());
        // Redrawing the clock must not end the recording.
        assertTrue(recorder.isRecording);
    }
}
