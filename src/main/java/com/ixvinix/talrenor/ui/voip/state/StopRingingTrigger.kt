package com.ixvinix.talrenor.ui.voip.state

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Emits the id of a ringing call whose ringtone should stop, for example once the incoming-call
 * screen is shown.
 */
object StopRingingTrigger {
    val triggerFlow = MutableSharedFlow<String?>()

    suspend fun trigger(callId: String?) {
        triggerFlow.emit(callId)
    }
}
