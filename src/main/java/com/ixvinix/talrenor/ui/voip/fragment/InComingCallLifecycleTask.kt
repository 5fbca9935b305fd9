/*
 * Runs FragmentSuspendBlock(26) each time the fragment's view reaches STARTED and cancels it
 * whenever the view drops below STARTED. repeatOnLifecycle keeps this task suspended until the
 * view lifecycle is destroyed.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import shared.FragmentSuspendBlock

class InComingCallLifecycleTask(
    private val fragment: InComingCallFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val fragment = fragment
        val owner = fragment.viewLifecycleOwner
        val minState = Lifecycle.State.STARTED
        val block: suspend CoroutineScope.() -> Unit = FragmentSuspendBlock(26, fragment)
        owner.repeatOnLifecycle(minState, block)
    }
}
