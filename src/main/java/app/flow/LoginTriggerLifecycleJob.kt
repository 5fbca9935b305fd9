/*
 * Runs block on each LoginTrigger emission, collecting only while the owner's lifecycle is at
 * least at state.
 */
package app.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

suspend fun LifecycleOwner.runLoginTriggerLifecycle(state: Lifecycle.State, block: suspend () -> Unit) {
    lifecycle.repeatOnLifecycle(state) {
        TriggerCollector(kind = 0, block = block).collectTrigger()
    }
}
