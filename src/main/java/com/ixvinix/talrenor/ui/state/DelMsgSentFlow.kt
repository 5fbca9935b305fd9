/*
 * Broadcasts each txId and msgId pair to all current collectors of flow; with no replay or buffer,
 * a pair emitted while nothing collects is lost.
 */
package com.ixvinix.talrenor.ui.state

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

object DelMsgSentFlow {
    data class Data(val txId: String, val msgId: String)

    private val sharedTriggerFlow = MutableSharedFlow<Data>()

    val flow: SharedFlow<Data> = sharedTriggerFlow

    suspend fun trigger(data: Data) = sharedTriggerFlow.emit(data)

    @JvmStatic
    fun trigger(scope: CoroutineScope, msgId: Data) {
        scope.launch { trigger(msgId) }
    }
}
