/*
 * Receives unread voice-mail counts for FreeSwitchLoginFragment, writing each into shared
 * DynamicData before checking the count and navigating away.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.ui.more.fragment.CallSettingFragment
import kotlinx.coroutines.flow.FlowCollector

/** Stores the unread voice-mail count, pops the back stack and, while logging in, opens CallSettingFragment. */
class UnreadVoiceMailCountCollector(private val fragment: FreeSwitchLoginFragment) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Written on every emission, before checkNVMCount is called.
        DynamicData.FS_UNREAD_COUNT = value
        fragment.checkNVMCount()
        CommonUtils2.popBackStack(fragment.parentFragmentManager)
        // Read after the pop, so its value at that moment decides whether CallSettingFragment
        // replaces fragmentArea.
        if (fragment.loginInProgress) {
            CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, CallSettingFragment::class.java, R.id.fragmentArea, null)
        }
    }
}
