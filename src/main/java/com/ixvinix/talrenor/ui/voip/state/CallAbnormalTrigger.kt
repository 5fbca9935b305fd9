package com.ixvinix.talrenor.ui.voip.state

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Emits whether the call in progress has an unstable connection (true) or is stable again
 * (false), so the in-call screens can show or hide their quality warning.
 */
object CallAbnormalTrigger {
    val triggerFlow = MutableSharedFlow<Boolean>()

    suspend fun trigger(isAbnormal: Boolean) {
        triggerFlow.emit(isAbnormal)
    }
}
