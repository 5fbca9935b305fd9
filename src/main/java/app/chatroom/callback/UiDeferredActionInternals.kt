package app.chatroom.callback

// Out of the build: two branches moved aside from UiDeferredAction.run(). The else branch is
// okhttp's TaskRunner worker loop (okhttp3.internal.concurrent, private/internal members), which
// the shrinker had merged into UiDeferredAction; okhttp ships its own. Action 2 unregistered a
// receiver through ReceiverRegistration, a class in no file; no caller posts action 2.
import app.executor.ReceiverRegistration
import okhttp3.internal.concurrent.Task
import okhttp3.internal.concurrent.TaskQueue
import okhttp3.internal.concurrent.TaskRunner
import okhttp3.internal.concurrent.formatDuration
import okhttp3.internal.concurrent.log
import java.util.logging.Level

class UiDeferredActionInternals(val target: Any, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            2 -> {
                val registration = target as ReceiverRegistration
                val receiver = registration.receiver
                (receiver.owner as ReceiverRegistration).context.unregisterReceiver(receiver)
            }

            else -> {
                // Runs tasks until awaitTaskToRun returns null, which ends this worker.
                while (true) {
                    val runner = target as TaskRunner
                    // Waiting for a task is done while holding the runner lock.
                    val task: Task? = synchronized(runner) { runner.awaitTaskToRun() }
                    if (task == null) {
                        return
                    }
                    val queue: TaskQueue = task.queue!!
                    val loggable: Boolean = TaskRunner.logger.isLoggable(Level.FINE)
                    // start is only set when FINE logging is on, so elapsed is only computed in
                    // that case.
                    var start = -1L
                    if (loggable) {
                        start = System.nanoTime()
                        log(task, queue, "starting")
                    }
                    try {
                        runner.runTask(task)
                    } catch (e: Throwable) {
                        // Hand the loop to a new thread before the failure propagates
                        try {
                            (runner.backend as TaskRunner.RealBackend).executor.execute(this)
                            // The replacement worker is submitted first, then the failure still
                            // propagates and ends this thread.
                            throw e
                        } finally {
                            if (loggable) {
                                var elapsed = System.nanoTime() - start
                                log(task, queue, "failed a run in " + formatDuration(elapsed))
                            }
                        }
                    }
                    if (loggable) {
                        var elapsed = System.nanoTime() - start
                        log(task, queue, "finished run in " + formatDuration(elapsed))
                    }
                }
            }
        }
    }
}
