/*
 * Passes the login view model's results to FreeSwitchPasswordExpiredLoginCollector while the view
 * lifecycle is at least STARTED. It is tied to the view lifecycle, so collection ends with the
 * view, not with the fragment.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

internal class FreeSwitchPasswordExpiredCoroutine(
    private val fragment: FreeSwitchPasswordExpiredFragment,
) {
    internal suspend operator fun invoke() {
        fragment.run {
            loginViewModel.loginFlow
                .flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect(FreeSwitchPasswordExpiredLoginCollector(fragment))
        }
    }
}
