/*
 * Applies each call-forward API result to the settings screen. It logs the result and shows the
 * loading overlay only while the result is Processing. On Success it fills the form through
 * initValue when extConfig is present.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Call forward result
 *
 */
class FreeSwitchCallForwardResultCollector(private val fragment: FreeSwitchCallForwardSettingFragment): FlowCollector<FreeSwitchApiResult> {

    override suspend fun emit(result: FreeSwitchApiResult) {
        result.also {
            LogUtil.d(fragment.TAG, it)
        }
        fragment.vb.pbLoading.progressLayout.visibility = if (result is FreeSwitchApiResult.Processing) View.VISIBLE
        else View.GONE

        when (result) {
            is FreeSwitchApiResult.Success -> {
                // A Success with a null extConfig leaves the form unchanged. Other results only
                // hide the overlay.
                result.extConfig?.let { fragment.initValue(it) }
            }
            else -> {}
        }
    }

}
