package app.animation;

import android.util.Log;

/**
 * Logs each distinct message at most once, keyed by its text alone, so a repeat with a different
 * cause is still dropped.
 */
public abstract class LottieLog {
    public static final PhotoLoaderThread helper = new PhotoLoaderThread();

    /**
     * Touches the shared instance so that it is initialized.
     */
    public static void ensureInit() {
        helper.getClass();
    }

    /**
     * Logs a warning to logcat, once per distinct message.
     */
    public static void warnOnce(String message) {
        helper.getClass();
        if (PhotoLoaderThread.loggedMessages.contains(message)) {
            return;
        }
        Log.w("LOTTIE", message, null);
        PhotoLoaderThread.loggedMessages.add(message);
    }

    /**
     * Logs a warning and its {@link Throwable} to logcat, once per distinct message.
     */
    public static void warnOnceWithCause(String message, Throwable cause) {
        helper.getClass();
        if (PhotoLoaderThread.loggedMessages.contains(message)) {
            return;
        }
        Log.w("LOTTIE", message, cause);
        PhotoLoaderThread.loggedMessages.add(message);
    }
}
