/*
 * Keeps a sentinel-headed linked list of timeout nodes, sorted by when each expires, for a
 * watchdog thread, and searches the app's APK files for a native library entry. scheduleTimeout
 * creates the head and starts the daemon thread on first use, then inserts a node and signals the
 * shared condition. takeNext waits on that same condition and unlinks the earliest expired node.
 * findLibraryEntry is independent of the list.
 */
package app.account

// Out of the build: okio's AsyncTimeout watchdog list (scheduleTimeout, takeNext) and ReLinker's
// APK library lookup (findLibraryEntry), which the shrinker had merged into OpenGraphManager's
// companion. The libraries ship their own; no app code calls these members.
import app.highlight.HighlightedText
import app.imageloader.UrlImageLoader
import app.io.TimeoutNode
import app.messaging.BackgroundTask
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile

object OpenGraphManagerInternals {

        @JvmStatic
        fun scheduleTimeout(node: TimeoutNode, timeoutNanos: Long, hasDeadline: Boolean) {
            // Start the watchdog thread and create the head node when the first timeout is scheduled.
            if (TimeoutNode.head == null) {
                TimeoutNode.head = TimeoutNode()
                val watchdog = BackgroundTask("Okio Watchdog")
                watchdog.isDaemon = true
                watchdog.start()
            }
            val now = System.nanoTime()
            // The earlier of timeout and deadline wins: a 5 s timeout with a deadline 3 s away
            // gives timeoutAt = now + 3 s.
            if (timeoutNanos != 0L && hasDeadline) {
                node.timeoutAt = now + Math.min(timeoutNanos, node.deadlineNanoTime() - now)
            } else if (timeoutNanos != 0L) {
                node.timeoutAt = now + timeoutNanos
            } else if (hasDeadline) {
                node.timeoutAt = node.deadlineNanoTime()
            } else {
                // A node with neither a timeout nor a deadline must not be scheduled.
                throw AssertionError()
            }

            val remainingNanos = node.timeoutAt - now

            // Insert the node in the list, which is sorted by time left until timeout.
            var at = TimeoutNode.head!!
            while (true) {
                val next = at.next
                // Strict less-than places a node after existing nodes with an equal remaining
                // time. Every comparison uses the same now, so the list stays in ascending order.
                if (next == null || remainingNanos < next.timeoutAt - now) {
                    break
                }

                at = next
            }
            node.next = at.next
            at.next = node

            // Signal only when the node became first, because only then does the watchdog's
            // current wait become too long.
            if (at === TimeoutNode.head) {
                TimeoutNode.condition.signal()
            }
        }

        @JvmStatic
        @Throws(InterruptedException::class)
        fun takeNext(): TimeoutNode? {
            val head = TimeoutNode.head
            val node = head!!.next
            // An empty list returns the head sentinel only if it is still empty after the full
            // idle wait. Otherwise it returns null, and the caller should call again.
            if (node == null) {
                val startNanos = System.nanoTime()
                TimeoutNode.condition.await(TimeoutNode.IDLE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                return if (TimeoutNode.head!!.next == null && System.nanoTime() - startNanos >= TimeoutNode.IDLE_TIMEOUT_NANOS) {
                    TimeoutNode.head // The idle timeout elapsed.
                } else null
            }

            val waitNanos = node.timeoutAt - System.nanoTime()

            // When the first node is not yet due, this waits at most until its expiry and returns
            // null, since the list may have changed meanwhile.
            if (waitNanos > 0) {
                TimeoutNode.condition.await(waitNanos, TimeUnit.NANOSECONDS)
                return null
            }
            TimeoutNode.head!!.next = node.next
            node.next = null
            node.state = 2
            return node
        }


        @JvmStatic
        fun findLibraryEntry(context: Context, abis: Array<String>, lib: String): UrlImageLoader? {
            val length = abis.size
            for (apkPath in getApkPaths(context)) {
                // Open failures are swallowed; after five failed attempts this APK is skipped.
                var retry = 5
                var zipFile: ZipFile? = null
                while (retry-- > 0) {
                    try {
                        zipFile = ZipFile(File(apkPath), 1)
                        break
                    } catch (e: IOException) {
                    }
                }
                if (zipFile != null) {
                    repeat(5) {
                        // ABIs are tried in array order, so the earliest listed ABI that has the
                        // library is chosen.
                        for (i in 0..<length) {
                            val abi = abis[i]
                            val name = "lib" + File.separatorChar + abi + File.separatorChar + lib
                            HighlightedText.log("Looking for %s in APK %s...", name, apkPath)
                            val entry = zipFile.getEntry(name)
                            if (entry != null) {
                                // The returned loader keeps the ZipFile open; it is closed below
                                // only when no entry matched.
                                val f1 = UrlImageLoader(2)
                                f1.zipFile = zipFile
                                f1.zipEntry = entry
                                return f1
                            }
                        }
                    }
                    try {
                        zipFile.close()
                    } catch (ignored: IOException) {
                    }
                }
            }

            // Null means no APK contains the library for any given ABI.
            return null
        }
}
