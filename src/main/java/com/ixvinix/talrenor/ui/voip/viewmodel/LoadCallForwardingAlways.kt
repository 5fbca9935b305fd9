package com.ixvinix.talrenor.ui.voip.viewmodel

import com.ixvinix.talrenor.ui.voip.viewmodel.CloudPbxCallForwardingViewModel.ApiState

/**
 * A action which load call forwarding always settings with doGetCallForwardingAlways()
 *
 * @property viewModel [CloudPbxCallForwardingViewModel] instance.
 *
 * @param userId The voip user ID.
 */
class LoadCallForwardingAlways(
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
        val result = viewModel.doGetCallForwardingAlways(context, userId)
        viewModel._apiState.emit(ApiState.LoadFinish(result))
    }
}
