package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.MultiFlowCollector

/**
 * Collects the three view model callbacks only while the view is at least STARTED.
 */
class InCallLifecycleCollector(
  private val fragment: InCallFragment
) {

  suspend fun run() {
    // repeatOnLifecycle cancels collection on stop and restarts it on start, and suspends until
    // the view lifecycle is destroyed.
    fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
      MultiFlowCollector(
        fragment.viewModelCallback,
        fragment.globalViewModelCallback,
        fragment.voipViewModelCallback
      ).run()
    }
  }
}
