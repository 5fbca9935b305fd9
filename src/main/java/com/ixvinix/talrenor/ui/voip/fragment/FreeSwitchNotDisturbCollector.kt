/*
 * Collects the do-not-disturb result flow only while the settings view is at least STARTED, and
 * passes each value to FreeSwitchSettingResultCollector in mode 1. That mode is what separates it
 * from the logout collector's mode 0.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.CoroutineScope

class FreeSwitchNotDisturbCollector(
    private val fragment: FreeSwitchAccountSettingFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // === NotDisturb Result ===
        fragment.viewModel.notDisturbFlow
            .flowWithLifecycle(
                fragment.viewLifecycleOwner.lifecycle,
                Lifecycle.State.STARTED,
            ).collect(
                FreeSwitchSettingResultCollector(fragment, 1),
            )
    }
}
