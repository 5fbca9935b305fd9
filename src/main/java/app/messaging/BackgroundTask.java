package app.messaging;

import android.media.MediaPlayer;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.ui.activity.PushNotificationActivity;

import app.account.OpenGraphManager;
import app.audio.AudioPlayer2;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import io.Watchdog;

public final class BackgroundTask extends Thread {
    public final int mode;

    public BackgroundTask(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Modes 0 to 2 are set by the caller or the constructors; any other value releases all
        // audio players.
        switch (mode) {
            case 0:
                try {
                    // The busy flag is cleared in finally, so it drops after the delay even when
                    // the sleep is interrupted.
                    sleep(2000L);
                } catch (InterruptedException e) {
                    SimpleDateFormat simpleDateFormat = LogUtil.dateFormat;
                } finally {
                    PushNotificationActivity.isRunning = false;
                }
                return;
            case 1:
                // Lowers this thread's priority before running the wrapped Runnable.
                android.os.Process.setThreadPriority(10);
                super.run();
                return;
            case 2:
                // Signals each expired watchdog entry; stops once the head itself is returned.
                while (true) {
                    try {
                        while (true) {
                            ReentrantLock reentrantLock = Watchdog.lock;
                            ReentrantLock reentrantLock2 = Watchdog.lock;
                            reentrantLock2.lock();
                            Watchdog expired;
                            try {
                                expired = OpenGraphManager.awaitTimeout();
                                // Getting the head back means the queue has emptied, so the thread
                                // clears the head and exits.
                                if (expired == Watchdog.head) {
                                    Watchdog.head = null;
                                    return;
                                }
                            } finally {
                                reentrantLock2.unlock();
                            }
                            // The callback runs after the lock is released, so it cannot block
                            // other watchdog work.
                            if (expired != null) {
                                expired.timedOut();
                            }
                        }
                    } catch (InterruptedException e2) {
                    }
                }
            default:
                for (Map.Entry entry : (Set<Map.Entry>) AudioPlayer2.players.entrySet()) {
                    MediaPlayer mediaPlayer = (MediaPlayer) entry.getValue();
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }
                // Cleared after the loop, so no entry is removed while the map is iterated.
                AudioPlayer2.players.clear();
                return;
        }
    }

    public BackgroundTask(Runnable runnable) {
        super(runnable);
        this.mode = 1;
    }

    public BackgroundTask(String name) {
        super(name);
        this.mode = 2;
    }
}
