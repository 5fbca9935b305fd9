/*
 * Counts down from start to end inclusive, emitting each value and then waiting one second, so
 * start 3 and end 1 emit 3, 2, 1.
 */
package conference

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlin.time.Duration.Companion.seconds

class CountdownEmitter(
    private val start: Int,
    private val end: Int,
) {
    suspend fun emitTo(collector: FlowCollector<Int>) {
        var remaining = start
        while (remaining >= end) {
            collector.emit(remaining)
            delay(1.seconds)
            remaining--
        }
    }
}
