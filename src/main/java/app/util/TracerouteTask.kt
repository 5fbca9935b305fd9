/*
 * Builds a traceroute by sending one ping per hop with a rising TTL and appending each hop's
 * output to the sink's text target. The sink is attached to the shared CacheEditor at the start.
 * The cache, entry and done fields are all reset at the end, so the next run starts clean.
 */
package app.util

import app.coroutines.CoroutineTask
import app.friend.ui.UiCallbackRouter
import app.schedule.NetworkCallCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import java.net.UnknownHostException
import java.util.Date
import kotlin.coroutines.coroutineContext

class TracerouteTask(
    private val tracer: CacheEditor,
    private val sink: UiCallbackRouter,
    private val host: String
) {
    suspend fun run() {
        tracer.cache = sink
        var ip: String? = "*"
        val fmt = "ping -A -w 3 -W 5 -c 1 -s 60 -t %d %s"
        try {
            // If the host does not resolve, ip stays "*", and both the header and every ping
            // command use "*".
            ip = withContext(Dispatchers.IO, NetworkCallCoroutine(host)).hostAddress
            tracer.entry = ip
        } catch (ignore: UnknownHostException) {
        }
        tracer.cache?.target?.append(
            """
                    -----BEGIN TRACEROUTE-----
                    ${Date()}
                    traceroute to $host ($ip), 30 hops max, 60 byte packets
                    
                """.trimIndent()
        )
        var hop = 1
        if (coroutineContext.isActive) {
            // The first hop runs before the loop, so each result, including the last one, is
            // appended before the exit check.
            var result = coroutineScope(CoroutineTask(tracer, String.format(fmt, hop, ip)))
            while (true) {
                tracer.cache?.target?.append("$hop  $result\n")
                // The loop stops on cancellation, a cleared cache, done being set, or reaching the
                // 30-hop limit stated in the header.
                if (!(coroutineContext.isActive
                            && tracer.cache != null
                            && !tracer.done
                            && hop != 30)
                    ) {
                    break
                }
                hop += 1
                result = coroutineScope(CoroutineTask(tracer, String.format(fmt, hop, ip)))
            }
        }
        tracer.cache?.target?.append("* * * finished! * * *\n-----END TRACEROUTE-----")
        tracer.cache = null
        tracer.entry = null
        tracer.done = false
    }
}
