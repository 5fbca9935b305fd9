/*
 * Shows the loading indicator only while the API state is Loading and hides it for every other
 * state, so each emission fully decides its visibility.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.core.view.isVisible
import com.ixvinix.talrenor.ui.voip.viewmodel.CloudPbxCallForwardingViewModel
import kotlinx.coroutines.flow.FlowCollector

class CloudPbxForwardStateCollector(
    val fragment: CloudPbxForwardFragment
) : FlowCollector<CloudPbxCallForwardingViewModel.ApiState> {

    override suspend fun emit(state: CloudPbxCallForwardingViewModel.ApiState) {
        fragment.vb.pbLoading.root.isVisible = state is CloudPbxCallForwardingViewModel.ApiState.Loading
    }
}
