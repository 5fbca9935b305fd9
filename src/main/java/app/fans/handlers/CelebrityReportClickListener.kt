/*
 * Handles taps on the report screen. Mode 0 goes back, and any other mode opens an interval dialog
 * seeded with the screen's current start and end times. Exceptions from either path are caught and
 * ignored.
 */
package app.fans.handlers

import android.os.Bundle
import android.view.View
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityReportFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.ReportIntervalDialogFragment
import app.util.CommonUtils2

class CelebrityReportClickListener(val fragment: CelebrityReportFragment, pagePosition: Int) : View.OnClickListener {
    val mode: Int

    init {
        // The constructor argument is kept only as mode.
        this.mode = pagePosition
    }

    override fun onClick(v: View?) {
        try {
            when (mode) {
                0 -> CommonUtils2.popBackStack(fragment.parentFragmentManager)
                else -> {
                    val args = Bundle()
                    // The dialog gets the current interval as longs and reports a new choice
                    // through the fragment's dateIntervalSetListener.
                    args.putLong("bundle_key_start_time", fragment.startTime)
                    args.putLong("bundle_key_end_time", fragment.endTime)
                    val dialogFragment = ReportIntervalDialogFragment()
                    dialogFragment.setDateIntervalSetListener(fragment.dateIntervalSetListener)
                    CommonUtils2.showDialogFragment(fragment.parentFragmentManager, dialogFragment, args)
                }
            }
        } catch (e: Exception) {
        }

    }
}
