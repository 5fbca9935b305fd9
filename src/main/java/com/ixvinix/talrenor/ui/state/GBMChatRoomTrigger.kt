/*
 * A process-wide event bus for chat-room triggers. Callers pass a TriggerAction to trigger, and it
 * reaches a collector of triggerFlow through one shared channel.
 */
package com.ixvinix.talrenor.ui.state

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

object GBMChatRoomTrigger {
    sealed class TriggerAction {
        data class MessageReceive(val chatRoomId: String, val messageId: String) : TriggerAction()
        data class MessageResort(val chatRoomId: String) : TriggerAction()
        data class MessageRefresh(val chatRoomId: String) : TriggerAction()
        data class AlertDialogShow(val message: String) : TriggerAction()
    }

    /**
     * The channel is unbuffered, so send suspends until a receiver takes the action, and each
     * action goes to exactly one collector.
     */
    private val triggerChannel = Channel<TriggerAction>()
    val triggerFlow = triggerChannel.receiveAsFlow()

    /**
     * Suspends the caller until a collector takes the action.
     */
    suspend fun trigger(action: TriggerAction) {
        triggerChannel.send(action)
    }

    @JvmStatic
    fun trigger(scope: CoroutineScope, action: TriggerAction) {
        scope.launch {
            trigger(action)
        }
    }
}
