/*
 * Collects the logout result flow only while the settings view is at least STARTED, and hands each
 * value to FreeSwitchSettingResultCollector in mode 0. The do-not-disturb collector does the same
 * with mode 1.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.CoroutineScope

class FreeSwitchLogoutCollector(
    private val fragment: FreeSwitchAccountSettingFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // === Logout Result ===
        fragment.viewModel.logoutFlow
            .flowWithLifecycle(
                fragment.viewLifecycleOwner.lifecycle,
                Lifecycle.State.STARTED,
            ).collect(
                FreeSwitchSettingResultCollector(fragment, 0),
            )
    }
}
