package app.messaging;

// Out of the build: BackgroundTask's mode 2 and its String constructor, moved aside. It is okio's
// AsyncTimeout watchdog thread the shrinker merged in; only app/account/OpenGraphManagerInternals.kt
// (out of the build too) builds it, and io.Watchdog exists nowhere. okio ships its own.
import app.account.OpenGraphManager;

import java.util.concurrent.locks.ReentrantLock;

import io.Watchdog;

final class BackgroundTaskUnused extends Thread {
    void run(int mode) {
        switch (mode) {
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
        }
    }

    BackgroundTaskUnused(String name) {
        super(name);
        this.mode = 2;
    }
}
