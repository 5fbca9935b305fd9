/*
 * Keeps the video fragment's cameraDevice field and its cameraOpenCloseLock in step with camera
 * open, disconnect and error events. Each of the three callbacks releases the lock, so a caller
 * waiting on it goes on whether the open succeeds or fails.
 */
package app.ui.coroutine;

import android.app.Activity;
import android.hardware.camera2.CameraDevice;
import android.view.View;

import com.ixvinix.talrenor.ui.video.fragment.VideoRecordFragment;

public final class CameraStateCallback extends CameraDevice.StateCallback {
    public final VideoRecordFragment fragment;

    public CameraStateCallback(VideoRecordFragment videoRecordFragment) {
        this.fragment = videoRecordFragment;
    }

    @Override
    public final void onDisconnected(CameraDevice cameraDevice) {
        VideoRecordFragment videoRecordFragment = this.fragment;
        // The dropped device is closed and the field is nulled. The record button checks
        // cameraDevice for null, so it refuses to start recording until the camera is reopened.
        videoRecordFragment.cameraOpenCloseLock.release();
        cameraDevice.close();
        videoRecordFragment.cameraDevice = null;
    }

    @Override
    public final void onError(CameraDevice cameraDevice, int error) {
        VideoRecordFragment videoRecordFragment = this.fragment;
        videoRecordFragment.cameraOpenCloseLock.release();
        cameraDevice.close();
        videoRecordFragment.cameraDevice = null;
        // An error also finishes the hosting activity, but only while the fragment is still
        // attached to one.
        Activity activity = videoRecordFragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public final void onOpened(CameraDevice cameraDevice) {
        VideoRecordFragment videoRecordFragment = this.fragment;
        // The device is stored before startPreview so the preview can build on it. The lock is
        // released only after that. Then the preview transform is fitted to the texture view's
        // current size, if the view exists.
        videoRecordFragment.cameraDevice = cameraDevice;
        videoRecordFragment.startPreview();
        videoRecordFragment.cameraOpenCloseLock.release();
        View view = videoRecordFragment.textureView;
        if (view != null) {
            videoRecordFragment.configureTransform(view.getWidth(), videoRecordFragment.textureView.getHeight());
        }
    }
}
