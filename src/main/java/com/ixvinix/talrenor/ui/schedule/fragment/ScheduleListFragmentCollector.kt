package com.ixvinix.talrenor.ui.schedule.fragment

import android.app.Dialog
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.talrenor.R
import com.ixvinix.talrenor.ui.schedule.viewmodel.ScheduleListFragmentViewModel
import kotlinx.coroutines.launch

/**
 * While the list fragment's view is at least started, collects the
 * schedule operations of its view model and shows a delete confirmation
 * dialog for each one. Confirm asks the view model to delete the schedule;
 * cancel only dismisses the dialog.
 */
class ScheduleListFragmentCollector (
    private val fragment: ScheduleListFragment
) {

    suspend fun collect() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.mOperateScheduleFlow.collect {
                val (schedule, _) = it
                // Each emission gets its own coroutine on the view lifecycle scope, so a second
                // operation opens another dialog instead of waiting on the first.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    // Declared before the dialog exists so both click listeners can capture it; it
                    // is only assigned after the dialog is built.
                    var cancelScheduleDialog: Dialog? = null
                    val dialog = CommonUtilsWrapper2.getScheduleConfirmDialog(
                        fragment.requireActivity(),
                        R.string.delete,
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                fragment.viewModel.deleteSchedule(
                                    ScheduleListFragmentViewModel.ScheduleDelete(
                                        scheduleKey = schedule.scheduleKey,
                                        cancelScheduleDialog = cancelScheduleDialog!!
                                    )
                                )
                            }

                        },
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                cancelScheduleDialog?.dismiss()
                            }

                        })
                    // Must happen before show(); otherwise a click would see null, crashing
                    // confirm and making cancel a no-op.
                    cancelScheduleDialog = dialog
                    dialog.show()
                }
            }
        }
    }
}
