/*
 * Collects the view model's login flow only while the fragment's view is at least STARTED, and
 * passes each value to FreeSwitchLoginResultCollector. Collection pauses below that state and
 * restarts when the view returns to it.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.CoroutineScope

class FreeSwitchLoginObserver(
    private val fragment: FreeSwitchLoginFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.loginFlow
            .flowWithLifecycle(
                fragment.viewLifecycleOwner.lifecycle,
                Lifecycle.State.STARTED,
            ).collect(
                FreeSwitchLoginResultCollector(fragment),
            )
    }
}
