/*
 * Carries login signals from any coroutine to a lifecycle-bound collector through a rendezvous
 * channel, so each signal reaches exactly one collector and the sender suspends until one takes
 * it.
 */
package com.ixvinix.talrenor.ui.state

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

object LoginTrigger {
    private val triggerChannel = Channel<Unit>()

    val triggerFlow: Flow<Unit> = triggerChannel.receiveAsFlow()

    @JvmStatic
    fun collect(lifecycleOwner: LifecycleOwner, minState: Lifecycle.State, action: (Unit) -> Unit) {
        lifecycleOwner.lifecycleScope.launch {
            // Collection pauses below minState; a pending send stays suspended meanwhile and is
            // delivered once the owner returns to minState.
            triggerFlow.flowWithLifecycle(lifecycleOwner.lifecycle, minState)
                .collect { action(it) }
        }
    }

    suspend fun trigger() = triggerChannel.send(Unit)

    @JvmStatic
    fun trigger(scope: CoroutineScope) {
        scope.launch { trigger() }
    }
}
