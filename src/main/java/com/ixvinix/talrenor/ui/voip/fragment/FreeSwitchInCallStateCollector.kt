/*
 * Feeds CallAbnormalTrigger.triggerFlow into a FreeSwitchInCallQualityCollector while the in-call
 * fragment's view is at least STARTED.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.voip.state.CallAbnormalTrigger

/**
 * 畫面STARTED時重複收集通話狀態 (the abnormal-call warning)
 */
class FreeSwitchInCallStateCollector(
    val fragment: FreeSwitchInCallFragment
) {

    suspend fun collect() {
        // Collection stops below STARTED and restarts on each return to it.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            CallAbnormalTrigger.triggerFlow.collect(FreeSwitchInCallQualityCollector(fragment))
        }
    }
}
