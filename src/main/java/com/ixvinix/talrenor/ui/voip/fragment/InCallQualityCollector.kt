/*
 * Shows the quality warning on an InCallFragment for each true value and hides it for false. The
 * text is set only when the warning is shown, and both binding accesses throw if the fragment's
 * binding is null.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import com.talrenor.R
import kotlinx.coroutines.flow.FlowCollector

class InCallQualityCollector(
    val fragment: InCallFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(isUnstableQuality: Boolean) {
        fragment.binding!!.qualityTextView.visibility = if (isUnstableQuality) View.VISIBLE else View.GONE
        if (isUnstableQuality) {
            fragment.binding!!.qualityTextView.text = fragment.activity?.getString(R.string.call_abnormal)
        }
    }
}
