/*
 * Passes the view model's call-forward update results to FreeSwitchCallForwardUpdateCollector only
 * while the fragment's lifecycle is at least STARTED. Collection pauses below that state, and
 * invoke suspends until the flow ends or is cancelled.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

internal class FreeSwitchCallForwardSettingCoroutine(
    private val fragment: FreeSwitchCallForwardSettingFragment,
) {
    internal suspend operator fun invoke() {
        fragment.run {
            vm.updateCallForwardFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .collect(FreeSwitchCallForwardUpdateCollector(fragment))
        }
    }
}
