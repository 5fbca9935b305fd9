/*
 * Shows the quality warning on a CPBXInCallFragment for each true value and hides it for false.
 * The text is set only when the warning is shown, and becomes null if the fragment has no
 * activity.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import com.talrenor.R
import kotlinx.coroutines.flow.FlowCollector

class CPBXInCallQualityCollector(
    val fragment: CPBXInCallFragment
) : FlowCollector<Boolean> {

    override suspend fun emit(isUnstableQuality: Boolean) {
        fragment.vb.qualityTextView.visibility = if (isUnstableQuality) View.VISIBLE else View.GONE
        if (isUnstableQuality) {
            fragment.vb.qualityTextView.text = fragment.activity?.getString(R.string.call_abnormal)
        }
    }
}
