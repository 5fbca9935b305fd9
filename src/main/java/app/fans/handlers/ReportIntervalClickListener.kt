/*
 * Drives the report-interval dialog's buttons by action code: 0 cancels, 1 checks and reports the
 * chosen interval, and 2 or any other value opens the start or end DatePickerDialog. Start and end
 * are epoch milliseconds held on the fragment, with 0 meaning not chosen yet. The fragment's
 * date-set listeners fill those fields when a date is picked. Each picker is built once, then
 * reused and moved to the current value every time it opens.
 */
package app.fans.handlers

import android.app.DatePickerDialog
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.servicecircle.fragment.ReportIntervalDialogFragment
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ReportIntervalClickListener(
    private val fragment: ReportIntervalDialogFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {  // cancel
                try {
                    fragment.dismissAllowingStateLoss()
                } catch (e: java.lang.Exception) {
                    // ignored
                }
            }
            1 -> {  // confirm
                try {
                    // 0 marks an unset bound, so a missing date shows the empty-date tip and
                    // leaves the dialog open.
                    if (fragment.startTime == 0L || fragment.endTime == 0L) {
                        val warnInfo = fragment.requireActivity().getString(R.string.answering_machine_DateTime_empty_tip)
                        fragment.showAlertDialog(warnInfo)
                        return
                    }

                    // Equal values pass, and the start is stored at midnight and the end at
                    // 23:59:59, so a single-day interval is accepted.
                    if (fragment.startTime > fragment.endTime) {
                        val warnInfo = fragment.requireActivity().getString(R.string.answering_machine_end_after_start_tip)
                        fragment.showAlertDialog(warnInfo)
                        return
                    }

                    // The listener is optional; without one the dialog still closes and the chosen
                    // interval is dropped.
                    fragment.dateIntervalSetListener?.run {
                        onDateIntervalSet(fragment.startTime, fragment.endTime)
                    }

                    fragment.dismissAllowingStateLoss()
                } catch (ignore: Exception) {
                    // ignored
                }
            }
            2 -> {  // pick start date
                try {
                    val calendar: Calendar = Calendar.getInstance(Locale.getDefault())
                    // With no start chosen the picker opens on today; otherwise it opens on the
                    // stored start's date.
                    if (fragment.startTime != 0L) {
                        calendar.time = Date(fragment.startTime)
                    }

                    val calYear = calendar.get(Calendar.YEAR)
                    val calMonth= calendar.get(Calendar.MONTH)
                    val calDay = calendar.get(Calendar.DAY_OF_MONTH)

                    // The dialog is built only on first use; updateDate then moves it to the
                    // current value, so reopening shows the latest choice.
                    if (fragment.startTimePicker == null) {
                        fragment.startTimePicker = DatePickerDialog(
                            fragment.requireActivity(), fragment.startDateSetListener, calYear, calMonth, calDay
                        )
                    }

                    fragment.startTimePicker?.updateDate(calYear, calMonth, calDay)
                    fragment.startTimePicker?.show()
                } catch (e: java.lang.Exception) {
                    // ignored
                }
            }
            else -> {  // pick end date
                try {
                    val calendar: Calendar = Calendar.getInstance(Locale.getDefault())
                    // Same fallback as the start picker: today if no end is set.
                    if (fragment.endTime != 0L) {
                        calendar.time = Date(fragment.endTime)
                    }
                    val calYear = calendar.get(Calendar.YEAR)
                    val calMonth= calendar.get(Calendar.MONTH)
                    val calDay = calendar.get(Calendar.DAY_OF_MONTH)

                    // The end date keeps its own dialog, so the two selections stay separate.
                    if (fragment.endTimePicker == null) {
                        fragment.endTimePicker = DatePickerDialog(
                            fragment.requireActivity(), fragment.endDateSetListener, calYear, calMonth, calDay
                        )
                    }

                    fragment.endTimePicker?.updateDate(calYear, calMonth, calDay)
                    fragment.endTimePicker?.show()
                } catch (e: java.lang.Exception) {
                    // ignored
                }
            }
        }
    }
}
