/*
 * Publishes replies for a txId on two separate shared flows: accept only ever carries Accept and
 * reject only Reject. Neither flow replays or buffers, so a reply emitted without collectors is
 * discarded, and emit waits until current collectors take it.
 */
package com.ixvinix.talrenor.ui.state

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

object ScheduleMsgFlow {

    sealed class DSReply {
        data class Accept(val txId: String) : DSReply()
        data class Reject(val txId: String) : DSReply()
    }

    private val acceptEvents = MutableSharedFlow<DSReply>()

    val accept: SharedFlow<DSReply> = acceptEvents

    private val rejectEvents = MutableSharedFlow<DSReply>()

    val reject: SharedFlow<DSReply> = rejectEvents

    suspend fun accept(txId: String) = acceptEvents.emit(DSReply.Accept(txId))

    suspend fun reject(txId: String) = rejectEvents.emit(DSReply.Reject(txId))

    @JvmStatic
    fun accept(scope: CoroutineScope, msgId: String) {
        scope.launch {
            accept(msgId)
        }
    }

    @JvmStatic
    fun reject(scope: CoroutineScope, msgId: String) {
        scope.launch {
            reject(msgId)
        }
    }
}
