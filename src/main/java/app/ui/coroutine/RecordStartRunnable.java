/*
 * Starts the MediaRecorder on the UI thread, where CaptureSessionCallback posts it once the
 * recording session is configured. isRecording is set before start is called. If start throws, a
 * cancellable alert is shown with the app name as its title and a fixed message. The alert appears
 * only while the fragment still has an activity.
 */
package app.ui.coroutine;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.video.fragment.VideoRecordFragment;

import app.webrtc.listener.FragmentDialogClickListener;

public final class RecordStartRunnable implements Runnable {

    public final CaptureSessionCallback callback;

    public RecordStartRunnable(CaptureSessionCallback captureSessionCallback) {
        this.callback = captureSessionCallback;
    }

    @Override
    public final void run() {
        VideoRecordFragment videoRecordFragment = this.callback.fragment;
        try {
            videoRecordFragment.isRecording = true;
            videoRecordFragment.mediaRecorder.start();
        } catch (Exception e) {
            FragmentActivity activity = videoRecordFragment.getActivity();
            if (activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setCancelable(true);
                builder.setTitle(R.string.app_name);
                builder.setMessage("錄音失敗,請檢查相機或麥克風");
                builder.setPositiveButton(R.string.confirm, new FragmentDialogClickListener(this, 4));
                builder.create();
                builder.show();
            }
        }
    }
}
