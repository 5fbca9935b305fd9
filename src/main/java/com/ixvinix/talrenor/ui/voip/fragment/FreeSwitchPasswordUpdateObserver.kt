/*
 * Collects the view model's password-update flow while the fragment's view is at least STARTED,
 * and hands each result to FreeSwitchPasswordUpdateResultCollector. The call suspends for as long
 * as collection runs.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

class FreeSwitchPasswordUpdateObserver(private val fragment: FreeSwitchPasswordExpiredFragment) {

    suspend fun observe() {
        fragment.viewModel.updatePasswordFlow
            .flowWithLifecycle(fragment.viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .collect(FreeSwitchPasswordUpdateResultCollector(fragment))
    }

}
