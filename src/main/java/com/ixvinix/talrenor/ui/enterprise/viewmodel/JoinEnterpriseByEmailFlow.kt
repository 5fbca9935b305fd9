/*
 * Runs a join-by-email request as a producer. It emits Loading, routes results to the scope
 * through a callback set on the processor, and starts the request on a separate thread.
 */
package com.ixvinix.talrenor.ui.enterprise.viewmodel

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import app.chatroom.InitializerTask
import app.voip.VoipTaskThread

class JoinEnterpriseByEmailFlow(
    private val viewModel: EnterpriseJoinAccountFragmentViewModel,
    private val groupId: String
) {
    suspend fun run(holder: ProducerScope<EnterpriseJoinAccountFragmentViewModel.EnterpriseJoinByEmailState>) {
        // With no processor, nothing is sent and run returns without waiting.
        viewModel.enterpriseApiProcessor?.let {
            holder.trySend(EnterpriseJoinAccountFragmentViewModel.EnterpriseJoinByEmailState.Loading)
            it.apply {
                listener = JoinEmailResultCallback(holder)
            }.also { clientProcessor ->
                VoipTaskThread(clientProcessor, groupId).start()
            }

            val finishTask = InitializerTask(it, 28)

            // Suspends until the channel closes, then runs the finish task.
            holder.awaitClose { finishTask.invoke() }
        }
    }
}
