/*
 * Picks a trigger flow by kind and runs block on each emission, suspending until the flow
 * completes or the caller is cancelled; kind 1 runs block once without collecting.
 */
package app.flow

import com.ixvinix.talrenor.ui.state.LoginTrigger
import com.ixvinix.talrenor.ui.state.ReloadEnterpriseTrigger
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger
import com.ixvinix.talrenor.ui.state.SyncUserVersionTrigger

import kotlinx.coroutines.flow.collectLatest

class TriggerCollector(
    private val kind: Int,
    private val block: suspend () -> Unit,
) {
    suspend fun collectTrigger() {
        // Kind 4 and every unmatched kind fall to SyncUserVersionTrigger.
        when (kind) {
            0 -> LoginTrigger.triggerFlow.collect { block() }
            1 -> block()
            // Only this kind cancels a still-running block on a new emission.
            2 -> ReloadEnterpriseTrigger.triggerFlow.collectLatest { block() }
            3 -> ReloadFriendTrigger.triggerFlow.collect { block() }
            else -> SyncUserVersionTrigger.triggerFlow.collect { block() }
        }
    }
}
