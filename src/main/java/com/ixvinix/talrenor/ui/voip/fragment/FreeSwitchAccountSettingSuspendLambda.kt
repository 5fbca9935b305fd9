/*
 * Collects the fragment view model's extension config flow and hands each value to a
 * FreeSwitchResultCollector bound to the same fragment.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.CoroutineScope

class FreeSwitchAccountSettingSuspendLambda(
    private val fragment: FreeSwitchAccountSettingFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // flowWithLifecycle collects only while the view lifecycle is at least STARTED and
        // restarts when it returns there, so a stopped view gets no updates.
        val flowWithLifecycle = this.fragment.viewModel.extensionConfigFlow.flowWithLifecycle(this.fragment.viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
        val freeSwitchAccountSettingResultCollector = FreeSwitchResultCollector(this.fragment)
        flowWithLifecycle.collect(freeSwitchAccountSettingResultCollector)
    }
}
