package com.ixvinix.talrenor.ui.voip.viewmodel

import com.ixvinix.talrenor.ui.voip.viewmodel.CloudPbxCallForwardingViewModel.ApiState

/**
 * A action which load call forwarding no answer settings with doGetCallForwardingNoAnswer()
 *
 * @property viewModel [CloudPbxCallForwardingViewModel] instance.
 *
 * @param userId The voip user ID.
 */
class LoadCallForwardingNoAnswer(
    private val viewModel: CloudPbxCallForwardingViewModel,
    private val userId: String
) {

    /**
     * Returns silently if the context has been collected, emitting no state at all.
     */
    suspend operator fun invoke() {
        val context = viewModel.contextRef.get() ?: return
        viewModel._apiState.emit(ApiState.Loading)

        // Loading is emitted first so the screen shows progress while the request runs.
        val result = viewModel.doGetCallForwardingNoAnswer(context, userId)
        viewModel._apiState.emit(ApiState.LoadFinish(result))
    }
}
