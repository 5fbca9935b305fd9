/*
 * Runs block on each ReloadEnterpriseTrigger emission while the owner is at least at state.
 */
package app.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

suspend fun LifecycleOwner.runEnterpriseTriggerLifecycle(state: Lifecycle.State, block: suspend () -> Unit) {
    lifecycle.repeatOnLifecycle(state) {
        // Kind 2 collects with collectLatest, so a newer emission cancels an unfinished block.
        TriggerCollector(kind = 2, block = block).collectTrigger()
    }
}
