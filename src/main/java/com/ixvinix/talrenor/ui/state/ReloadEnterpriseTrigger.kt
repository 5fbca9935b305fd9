/*
 * Broadcasts reload signals through a public MutableSharedFlow with no replay, so every collector
 * active at emit time gets the signal and signals sent while none collects are lost.
 */
package com.ixvinix.talrenor.ui.state

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object ReloadEnterpriseTrigger {
    val triggerFlow = MutableSharedFlow<Unit>()

    @JvmStatic
    fun collect(lifecycleOwner: LifecycleOwner, minState: Lifecycle.State, action: (Unit) -> Unit) {
        lifecycleOwner.lifecycleScope.launch {
            // While the owner is below minState nothing collects here, so signals emitted then
            // never reach action.
            triggerFlow.flowWithLifecycle(lifecycleOwner.lifecycle, minState).collect { action(it) }
        }
    }

    suspend fun trigger() {
        triggerFlow.emit(Unit)
    }

    @JvmStatic
    fun trigger(scope: CoroutineScope) {
        scope.launch { trigger() }
    }
}
