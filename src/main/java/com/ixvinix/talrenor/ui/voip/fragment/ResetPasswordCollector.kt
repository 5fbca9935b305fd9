/*
 * Collects the view model's reset-password flow into a result collector only while the fragment's
 * view is at least STARTED; collectResetPasswordFlow suspends while collecting.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

class ResetPasswordCollector(
    private val fragment : FreeSwitchForgetPasswordFragment
) {

    suspend fun collectResetPasswordFlow() {
        fragment.viewModel.resetPasswordFlow
            .flowWithLifecycle(fragment.viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
            .collect(
                FreeSwitchForgetPasswordResultCollector(fragment)
            )
    }

}
