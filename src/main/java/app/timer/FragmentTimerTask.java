package app.timer;

import com.ixvinix.talrenor.ui.video.fragment.VideoRecordFragment;

import java.util.TimerTask;

/**
 * A screen's once-a-second tick, run on the Timer's thread. Kind 1 is the video recorder's clock:
 * it counts the second and asks the screen's handler (message 0) to show the time and progress.
 */
public final class FragmentTimerTask extends TimerTask {
    public final VideoRecordFragment fragment;
    public final int kind;

    public FragmentTimerTask(VideoRecordFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            fragment.recordSeconds++;
            fragment.handler.sendEmptyMessage(0);
        }
    }
}
