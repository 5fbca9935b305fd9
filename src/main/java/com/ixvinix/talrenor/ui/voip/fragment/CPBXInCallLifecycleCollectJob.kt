/*
 * Collects CallAbnormalTrigger's flow into a new CPBXInCallQualityCollector each time the view
 * lifecycle reaches STARTED, and cancels collection whenever it drops below STARTED.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.voip.state.CallAbnormalTrigger

suspend fun CPBXInCallLifecycleCollectJob(fragment: CPBXInCallFragment) {
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        CallAbnormalTrigger.triggerFlow.collect(CPBXInCallQualityCollector(fragment))
    }
}
