/*
 * Collects the unread voice-mail flow into an UnreadVoiceMailCountCollector only while the login
 * fragment's view is STARTED.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle

suspend fun observeUnreadVoiceMail(fragment: FreeSwitchLoginFragment) =
    fragment.viewModel.unreadVoiceMailFlow.flowWithLifecycle(fragment.viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED).collect(UnreadVoiceMailCountCollector(fragment))
