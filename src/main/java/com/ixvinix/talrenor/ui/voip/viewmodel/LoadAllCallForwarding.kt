/*
 * Loads the four call-forwarding settings (Busy, NoAnswer, NotReachable, Always) in parallel and
 * brackets them with Loading and Finish states on the view model's _apiState. Each setting is
 * loaded by its own LoadCallForwardingTask, started with async in the supplied scope. awaitAll
 * suspends until all four complete, so Finish is emitted only after all of them.
 */
package com.ixvinix.talrenor.ui.voip.viewmodel

import com.ixvinix.talrenor.ui.voip.viewmodel.CloudPbxCallForwardingViewModel.ApiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * A action which load all call forwarding settings concurrently.
 *
 * @property viewModel [CloudPbxCallForwardingViewModel] instance.
 *
 * @param userId The voip user ID.
 * @param scope Coroutine launch scope.
 */
class LoadAllCallForwarding(
    private val viewModel: CloudPbxCallForwardingViewModel,
    private val userId: String,
    private val scope: CoroutineScope
) {

    suspend operator fun invoke() {
        // If contextRef yields null, the action returns before emitting Loading, so no state
        // change is emitted at all.
        val context = viewModel.contextRef.get() ?: return
        viewModel._apiState.emit(ApiState.Loading)
        // run makes the async calls children of the supplied scope rather than of the caller.
        scope.run {
            val deferredCallForwardingBusy = async {
                LoadCallForwardingTask(viewModel, context, userId, Busy).invoke()
            }
            val deferredCallForwardingNoAnswer = async {
                LoadCallForwardingTask(viewModel, context, userId, NoAnswer).invoke()
            }
            val deferredCallForwardingNotReachable = async {
                LoadCallForwardingTask(viewModel, context, userId, NotReachable).invoke()
            }
            val deferredCallForwardingAlways = async {
                LoadCallForwardingTask(viewModel, context, userId, Always).invoke()
            }
            // awaitAll rethrows the first task failure, and in that case Finish is not emitted.
            awaitAll(
                deferredCallForwardingBusy,
                deferredCallForwardingNoAnswer,
                deferredCallForwardingNotReachable,
                deferredCallForwardingAlways
            )
            viewModel._apiState.emit(ApiState.Finish)
        }
    }
}
