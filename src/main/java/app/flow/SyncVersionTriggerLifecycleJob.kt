/*
 * Runs block on each SyncUserVersionTrigger emission; repeatOnLifecycle cancels collection below
 * state and restarts it on return.
 */
package app.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

suspend fun LifecycleOwner.runSyncVersionTriggerLifecycle(state: Lifecycle.State, block: suspend () -> Unit) {
    lifecycle.repeatOnLifecycle(state) {
        TriggerCollector(kind = 4, block = block).collectTrigger()
    }
}
