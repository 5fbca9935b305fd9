/*
 * Collects the view model's anonymous-call-rejection flow into a FreeSwitchSettingResultCollector
 * with kind 2, only while the fragment's view is STARTED.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

suspend fun observeAnonymousCallRejection(fragment: FreeSwitchAccountSettingFragment) =
    fragment.viewModel.anonymousCallRejectionFlow.flowWithLifecycle(fragment.viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED).collect(FreeSwitchSettingResultCollector(fragment, 2))
