/*
 * Writes start and end into the shared holders before calling the action, so they keep the range
 * even if the action throws.
 */
package app.friend.sync

import kotlin.jvm.internal.Ref

class SetTimeRangeLambda(
    private val startHolder: Ref.LongRef,
    private val endHolder: Ref.LongRef,
    private val action: suspend (Long, Long) -> Unit
) {
    // The first argument is accepted but not used.
    suspend operator fun invoke(label: Int, start: Long, end: Long) {
        startHolder.element = start
        endHolder.element = end
        action(start, end)
    }
}
