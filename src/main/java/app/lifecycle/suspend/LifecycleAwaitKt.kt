/*
 * Suspends until the lifecycle reaches STARTED by watching for ON_START, and cancels the waiting
 * coroutine if ON_DESTROY arrives or the lifecycle is already destroyed.
 */
package app.lifecycle.suspend

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun Lifecycle.awaitState() {
    if (currentState.isAtLeast(Lifecycle.State.STARTED)) return  // 立刻就满足就直接返回
    // Holds the observer outside the suspend block so the finally clause can remove it after
    // resume, cancellation or error.
    val holder = Ref.ObjectRef<Any?>()
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_START) {
                    cont.resume(Unit)       // 达标了，resume 一次就够
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    // Cancelling makes awaitState throw CancellationException to its caller.
                    cont.cancel()
                }
            }
            holder.element = observer
            if (currentState == Lifecycle.State.DESTROYED) cont.cancel()
            addObserver(observer)
        }
    } finally {
        (holder.element as? LifecycleObserver)?.let { removeObserver(it) }
    }
}
