/*
 * Posts each task to the main looper, so prompt callbacks run on the UI thread whatever thread
 * they come from.
 */
package app.biometric

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class MainThreadExecutor : Executor {
    val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
