package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.voip.state.CallAbnormalTrigger

/**
 * Shows or hides the abnormal-call warning (CallAbnormalTrigger) only while the view is at least
 * STARTED.
 */
class InCallLifecycleCollector(
  private val fragment: InCallFragment
) {

  suspend fun run() {
    // repeatOnLifecycle cancels collection on stop and restarts it on start, and suspends until
    // the view lifecycle is destroyed.
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
      CallAbnormalTrigger.triggerFlow.collect(InCallQualityCollector(fragment))
    }
  }
}
