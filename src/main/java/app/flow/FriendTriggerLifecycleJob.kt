/*
 * Runs block on each ReloadFriendTrigger emission, collecting only while the owner's lifecycle is
 * at least at state.
 */
package app.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

suspend fun LifecycleOwner.runFriendTriggerLifecycle(state: Lifecycle.State, block: suspend () -> Unit) {
    lifecycle.repeatOnLifecycle(state) {
        TriggerCollector(kind = 3, block = block).collectTrigger()
    }
}
