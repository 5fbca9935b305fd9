/*
 * Runs UI updates for the video fragment, chosen by message.what. A value of 0 redraws the elapsed
 * time and progress from recordSeconds; 1 opens the preview of the finished video. The fragment is
 * held through a WeakReference. Messages are dropped once it is cleared or the fragment is no
 * longer added, so a late message cannot touch a detached fragment.
 */
package app.ui.coroutine;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.VideoPreviewFragment;
import com.ixvinix.talrenor.ui.video.fragment.VideoRecordFragment;

import app.util.CommonUtils2;

import java.io.File;
import java.lang.ref.WeakReference;

public final class RecordMessageHandler extends Handler {

    public final WeakReference fragmentRef;

    public RecordMessageHandler(VideoRecordFragment videoRecordFragment) {
        // The no-argument Handler constructor binds to the Looper of the thread that creates this
        // object.
        super();
        this.fragmentRef = new WeakReference(videoRecordFragment);
    }

    @Override
    public final void handleMessage(Message message) {
        VideoRecordFragment videoRecordFragment = (VideoRecordFragment) this.fragmentRef.get();
        if (videoRecordFragment != null && videoRecordFragment.isAdded()) {
            int what = message.what;
            if (what == 0) {
                // Update the elapsed time as mm:ss and the progress bar
                TextView textView = videoRecordFragment.timeTextView;
                String minutesText = "00";
                // For example, 75 gives seconds 15 and minutes 1, shown as 01:15, and 0 shows
                // 00:00. Padding is only to two digits, so 100 minutes or more shows three.
                int totalSeconds = videoRecordFragment.recordSeconds;
                int seconds = totalSeconds % 60;
                int minutes = (totalSeconds - seconds) / 60;
                String secondsText = seconds > 0 ? Integer.toString(seconds) : minutesText;
                if (minutes > 0) {
                    minutesText = Integer.toString(minutes);
                }
                if (secondsText.length() < 2) {
                    secondsText = "0" + secondsText;
                }
                if (minutesText.length() < 2) {
                    minutesText = "0" + minutesText;
                }
                textView.setText(minutesText + ":" + secondsText);
                // The progress is in seconds, matching the max of MAX_RECORD_SECONDS set when
                // recording starts.
                videoRecordFragment.progressBar.setProgress(videoRecordFragment.recordSeconds);
            } else if (what == 1) {
                // Recording finished: open the preview of the recorded file
                Bundle bundle = new Bundle();
                // The video is passed as a file URI built from videoPath, together with a flag
                // marking it as from the camera.
                bundle.putParcelable("BUNDLE_KEY_VIDEO_URI", Uri.fromFile(new File(videoRecordFragment.videoPath)));
                bundle.putBoolean("BUNDLE_KEY_IS_FROM_CAMERA", true);
                // If a preview listener is set, the preview fragment is shown in fragmentArea
                // through the parent fragment manager. Otherwise the navigation graph action is
                // used.
                if (videoRecordFragment.videoPreviewListener != null) {
                    VideoPreviewFragment videoPreviewFragment = new VideoPreviewFragment();
                    videoPreviewFragment.setListener(videoRecordFragment.videoPreviewListener);
                    CommonUtils2.showFragment(videoRecordFragment.getParentFragmentManager(), videoPreviewFragment, R.id.fragmentArea, bundle);
                    return;
                }
                NavHostFragment.findNavController(videoRecordFragment).navigate(R.id.action_videoRecordFragment_to_videoPreviewFragment2, bundle);
            }
        }
    }
}
