/*
 * Collects schedule results from ScheduleCommonFragmentViewModel and turns each into UI. Success
 * shows an alert whose positive button runs ScheduleFragmentCallback with argType 1, which calls
 * onScheduleSuccess. Fail hands off to onScheduleFailed.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.app.AlertDialog
import com.talrenor.R
import com.ixvinix.talrenor.ui.schedule.viewmodel.ScheduleCommonFragmentViewModel
import app.ui.dialog3.addPositiveButton
import kotlinx.coroutines.flow.FlowCollector

class ScheduleResultCollector(
    private val fragment: ScheduleCommonFragment
)
    : FlowCollector<ScheduleCommonFragmentViewModel.ScheduleResult> {

    override suspend fun emit(value: ScheduleCommonFragmentViewModel.ScheduleResult) {
        when (value) {
            is ScheduleCommonFragmentViewModel.ScheduleResult.Success -> {
                val builder = AlertDialog.Builder(fragment.requireActivity())
                builder.setTitle(R.string.schedule_success_alert_title)
                builder.setMessage(R.string.schedule_success_alert_msg)
                // Back presses and outside taps don't close the dialog, so onScheduleSuccess runs
                // only through the positive button.
                builder.setCancelable(false)
                builder.addPositiveButton(onClick = ScheduleFragmentCallback(fragment, 1))
                builder.create().show()
            }
            is ScheduleCommonFragmentViewModel.ScheduleResult.Fail -> {
                fragment.onScheduleFailed()
            }
        }
    }

}
