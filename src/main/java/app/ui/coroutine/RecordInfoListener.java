/*
 * Stops the fragment's recording when the MediaRecorder reports that it reached its maximum
 * duration or maximum file size. All other info codes are ignored.
 */
package app.ui.coroutine;

import android.media.MediaRecorder;

import com.ixvinix.talrenor.ui.video.fragment.VideoRecordFragment;

public final class RecordInfoListener implements MediaRecorder.OnInfoListener {
    public final VideoRecordFragment fragment;

    public RecordInfoListener(VideoRecordFragment videoRecordFragment) {
        this.fragment = videoRecordFragment;
    }

    @Override
    public final void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // This takes the same stopRecording path that the record button uses while recording.
        VideoRecordFragment videoRecordFragment = this.fragment;
        // Stop when the maximum duration or file size is reached
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            videoRecordFragment.stopRecording();
        } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            videoRecordFragment.stopRecording();
        }
    }
}
