/*
 * Passes reload signals over a rendezvous channel to whichever lifecycle-bound collector receives
 * first; each signal is consumed once, and the sender waits until some collector is ready.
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

object ReloadFriendTrigger {
    private val triggerChannel = Channel<Unit>()

    val triggerFlow: Flow<Unit> = triggerChannel.receiveAsFlow()

    @JvmStatic
    fun collect(lifecycleOwner: LifecycleOwner, minState: Lifecycle.State, action: (Unit) -> Unit) {
        lifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle cancels the receive below minState and restarts it on return, so a
            // waiting signal is handed over then.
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
