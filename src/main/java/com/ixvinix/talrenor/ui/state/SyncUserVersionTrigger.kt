/*
 * Hands user version sync signals to one lifecycle-bound collector through a rendezvous channel:
 * every signal is received once, and senders suspend until a collector accepts.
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

object SyncUserVersionTrigger {
    private val triggerChannel = Channel<Unit>()

    val triggerFlow: Flow<Unit> = triggerChannel.receiveAsFlow()

    @JvmStatic
    fun collect(lifecycleOwner: LifecycleOwner, minState: Lifecycle.State, action: (Unit) -> Unit) {
        lifecycleOwner.lifecycleScope.launch {
            triggerFlow.flowWithLifecycle(lifecycleOwner.lifecycle, minState)
                .collect { action(it) }
        }
    }

    suspend fun trigger() = triggerChannel.send(Unit)

    @JvmStatic
    fun trigger(scope: CoroutineScope) {
        // Returns at once; the launched send stays suspended in scope until collected, and the
        // signal is lost if scope is cancelled first.
        scope.launch { trigger() }
    }
}
