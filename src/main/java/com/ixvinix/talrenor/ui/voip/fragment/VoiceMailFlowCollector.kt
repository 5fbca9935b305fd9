/*
 * Collects voiceMailFlow only while the fragment's view is at least STARTED, handing each value to
 * FreeSwitchSettingResultCollector with 4; run suspends during the collection.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

/**
 * 收集voiceMailFlow的flow collector
 */
class VoiceMailFlowCollector(
    private val fragment: FreeSwitchAccountSettingFragment
) {

    suspend fun run() {
        fragment.viewModel.voiceMailFlow.flowWithLifecycle(fragment.viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED).collect(
            FreeSwitchSettingResultCollector(
                fragment,
                4
            )
        )
    }
}
