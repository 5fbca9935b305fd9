/*
 * Feeds the view model's unread voice mail flow to a collector, collecting only while the
 * fragment's view is at least started.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

class VoiceMailUnreadObserver(val fragment: FreeSwitchAccountSettingFragment) {
    suspend fun observe() {
        fragment.viewModel.voiceMailUnreadFlow.flowWithLifecycle(
            fragment.viewLifecycleOwner.lifecycle,
            Lifecycle.State.STARTED
        ).collect(FreeSwitchVoiceMailCollector(fragment))
    }
}
