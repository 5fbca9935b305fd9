/*
 * Feeds the view model's public-check flow to a result collector, collecting only while the
 * fragment's view is at least started.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

class CheckPublicFlowObserver(val fragment: FreeSwitchLoginFragment) {
    suspend fun observe() {
        fragment.viewModel.checkPublicFlow.flowWithLifecycle(
            fragment.viewLifecycleOwner.lifecycle,
            Lifecycle.State.STARTED
        ).collect(FreeSwitchCheckPublicResultCollector(fragment))
    }
}
