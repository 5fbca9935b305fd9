package com.ixvinix.talrenor.ui.voip.state

import com.ixvinix.talrenor.global.component.AppLogger
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Emits whether the incoming call card should be shown (true) or hidden (false).
 */
object IncomingCallAckTrigger {
    /**
     * With no replay or buffer, values emitted while nobody collects are dropped.
     */
    val triggerFlow = MutableSharedFlow<Boolean>()

    suspend fun trigger(isShow: Boolean) {
        AppLogger.log("trigger $isShow")
        // Suspends until every current collector has taken the value.
        triggerFlow.emit(isShow)
    }
}
