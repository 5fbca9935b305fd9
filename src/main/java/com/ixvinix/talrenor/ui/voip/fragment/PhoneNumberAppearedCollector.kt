/*
 * Collects the view model's phone-number-appeared flow into a FreeSwitchSettingResultCollector
 * with kind 3, only while the fragment's view is STARTED.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

suspend fun observePhoneNumberAppeared(fragment: FreeSwitchAccountSettingFragment) =
    fragment.viewModel.phoneNumberAppearedFlow.flowWithLifecycle(fragment.viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED).collect(FreeSwitchSettingResultCollector(fragment, 3))
