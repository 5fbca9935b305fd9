package crash

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Sends a handled exception to the crash reporter. Without an initialised Firebase app there is
 * no reporter, and the exception is dropped.
 */
object ErrorReporter {
    @JvmStatic
    fun report(e: Throwable) {
        try {
            FirebaseCrashlytics.getInstance().recordException(e)
        } catch (notInitialised: IllegalStateException) {
        }
    }

    @JvmStatic
    fun record(e: Throwable) = report(e)
}
