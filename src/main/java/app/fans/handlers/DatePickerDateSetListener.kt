/*
 * Stores the date picked in a DatePickerDialog on the fragment that opened it, with the
 * constructor's action code choosing the target. Codes 0 and 1 turn the date into epoch
 * milliseconds for the start or end of a report interval and show it as yyyy/MM/dd. Any other code
 * gives the raw year, month and day to the schedule-campaign screen, which derives the send time
 * and shows it as yy/MM/dd.
 */
package app.fans.handlers

import android.app.DatePickerDialog
import android.widget.DatePicker
import androidx.fragment.app.Fragment
import common.formatDate as toDateString
import com.ixvinix.talrenor.ui.servicecircle.fragment.ReportIntervalDialogFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignEditFragment
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DatePickerDateSetListener(
    private val fragment: Fragment,
    private val action: Int
) : DatePickerDialog.OnDateSetListener {

    /**
     * month arrives zero-based from DatePicker, the same range as Calendar.MONTH, so it is stored
     * without adjustment.
     */
    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {

        when (action) {
            0 -> {  // report interval start date, at the start of the day
                // The cast sits outside the try, so pairing this code with the wrong fragment
                // throws rather than being silently ignored.
                fragment as ReportIntervalDialogFragment
                try {
                    val notation: Calendar = Calendar.getInstance(Locale.TAIWAN)
                    notation[Calendar.YEAR] = year
                    notation[Calendar.MONTH] = month
                    notation[Calendar.DAY_OF_MONTH] = dayOfMonth
                    // Midnight puts the start at the beginning of the chosen day.
                    notation[Calendar.HOUR_OF_DAY] = 0
                    notation[Calendar.MINUTE] = 0
                    notation[Calendar.SECOND] = 0

                    fragment.startTime = notation.timeInMillis

                    fragment.binding.run {
                        val dateString = notation.time.toDateString("yyyy/MM/dd")
                        startTimeTxt.text = dateString
                    }
                } catch (e: Exception) {
                    // ignored
                }
            }
            1 -> {  // report interval end date, at the end of the day
                fragment as ReportIntervalDialogFragment
                try {
                    val notation: Calendar = Calendar.getInstance(Locale.TAIWAN)
                    notation[Calendar.YEAR] = year
                    notation[Calendar.MONTH] = month
                    notation[Calendar.DAY_OF_MONTH] = dayOfMonth
                    // Setting 23:59:59 lets an interval whose start and end fall on the same day
                    // pass the start-not-after-end check in ReportIntervalClickListener.
                    notation[Calendar.HOUR_OF_DAY] = 23
                    notation[Calendar.MINUTE] = 59
                    notation[Calendar.SECOND] = 59

                    fragment.endTime = notation.timeInMillis

                    fragment.binding.run {
                        val dateString = notation.time.toDateString("yyyy/MM/dd")
                        endTimeTxt.text = dateString
                    }
                } catch (e: java.lang.Exception) {
                    // ignored
                }
            }
            else -> {  // schedule campaign send date
                fragment as ScheduleCampaignEditFragment
                fragment.pickerYear = year
                fragment.pickerMonth = month
                fragment.pickerDay = dayOfMonth

                // The three picker fields must be set before this call, or the text would show the
                // previous date.
                val timeInMilli = fragment.getSendTimeMillis()
                fragment.dateText = Date(timeInMilli).toDateString("yy/MM/dd")
                fragment.binding!!.scheduleCommonField.scheduleDateText.text = fragment.dateText
            }
        }
    }
}
