/*
 * Suspend block that ties a MultiFlowCollector for ScheduleCommonFragment to the fragment's view
 * lifecycle rather than its own lifecycle.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.MultiFlowCollector
import kotlinx.coroutines.CoroutineScope

// Runs the collector each time the view lifecycle reaches STARTED
class ScheduleLifecycleCoroutine(private val fragment: ScheduleCommonFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
    // repeatOnLifecycle cancels the block when the view drops below STARTED and suspends invoke
    // until the view lifecycle is destroyed.
    fragment.viewLifecycleOwner.repeatOnLifecycle(
        Lifecycle.State.STARTED) { MultiFlowCollector(19, 0, fragment).run() }
    }
}
