/*
 * Collects the view model's call-forward result flow only while the fragment's view is at least
 * STARTED, and passes each result to FreeSwitchCallForwardResultCollector. observe suspends for as
 * long as that collection runs.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

class FreeSwitchCallForwardObserver(private val fragment: FreeSwitchCallForwardSettingFragment) {

    suspend fun observe() {
        fragment.vm.getCallForwardFlow
            .flowWithLifecycle(fragment.viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .collect(FreeSwitchCallForwardResultCollector(fragment))
    }

}
