/*
 * Collects the fragment's call-forward flow only while its view lifecycle is at least STARTED,
 * passing each value to a CallForwardStatusCollector.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

class CallForwardFlowCollector(
    private val fragment: FreeSwitchCallForwardFragment
) {
    suspend fun collectFlow() {
        val flow = fragment.vm.getCallForwardFlow.flowWithLifecycle(
            fragment.viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED
        )
        flow.collect(CallForwardStatusCollector(fragment))
    }
}
