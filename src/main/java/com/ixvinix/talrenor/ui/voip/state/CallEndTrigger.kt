package com.ixvinix.talrenor.ui.voip.state

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Emits the id of a call that ended elsewhere (a push update or the service), so the call
 * screens showing it can close.
 */
object CallEndTrigger {
    val triggerFlow = MutableSharedFlow<String?>()

    suspend fun trigger(callId: String?) {
        triggerFlow.emit(callId)
    }

    fun trigger(scope: CoroutineScope, callId: String?) {
        scope.launch { trigger(callId) }
    }
}
