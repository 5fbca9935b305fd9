/*
 * Collects the abnormal-call flag: true shows the quality text with the abnormal message, and
 * false hides it but leaves the old text.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.core.view.isVisible
import com.talrenor.R
import kotlinx.coroutines.flow.FlowCollector

class FreeSwitchInCallQualityCollector(
  private val fragment: FreeSwitchInCallFragment
) : FlowCollector<Boolean> {

  override suspend fun emit(value: Boolean) {
    fragment.vb.run {
      qualityTextView.isVisible = value
      if (value) {
        // If the fragment has no activity, the text is set to null.
        qualityTextView.text = fragment.activity?.getString(R.string.call_abnormal)
      }
    }
  }
}
