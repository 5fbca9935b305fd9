/*
 * Runs one of several background jobs picked by mode. Mode 0 waits two seconds and then clears
 * PushNotificationActivity.isRunning. Mode 1 lowers the thread's priority and runs the Runnable
 * passed to the constructor. Any other mode releases every MediaPlayer in
 * MediaPlayerHelper.players and then empties that map.
 */
package app.messaging;

import android.media.MediaPlayer;

import com.ixvinix.talrenor.global.ui.activity.PushNotificationActivity;

import app.audio.MediaPlayerHelper;

import java.util.Map;
import java.util.Set;

public final class BackgroundTask extends Thread {
    public final int mode;

    /**
     * This constructor gives the Thread no Runnable, so mode 1 built this way would run nothing
     * through super.run().
     */
    public BackgroundTask(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Modes 0 to 2 are set by the caller or the constructors; any other value releases all
        // audio players. (Mode 2, okio's watchdog thread, stands in BackgroundTaskUnused.java.)
        switch (mode) {
            case 0:
                try {
                    // The finally block clears the flag whether the two-second sleep ends normally
                    // or is interrupted.
                    sleep(2000L);
                } catch (InterruptedException e) {
                } finally {
                    PushNotificationActivity.isRunning = false;
                }
                return;
            case 1:
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                // Thread.run calls the Runnable passed to super(runnable). That Runnable is only
                // set by the Runnable constructor below.
                super.run();
                return;
            default:
                for (Map.Entry entry : (Set<Map.Entry>) MediaPlayerHelper.players.entrySet()) {
                    MediaPlayer mediaPlayer = (MediaPlayer) entry.getValue();
                    // Null entries are skipped, so a map holding empty slots does not throw here.
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }
                // The map is cleared after the loop so no released player stays reachable for
                // reuse.
                MediaPlayerHelper.players.clear();
                return;
        }
    }

    /**
     * A wrapped Runnable always gets mode 1, so it runs at background priority.
     */
    public BackgroundTask(Runnable runnable) {
        super(runnable);
        this.mode = 1;
    }
}
