/*
 * Handles a time chosen in the picker: it stores the hour and minute on
 * ScheduleCampaignEditFragment, formats the fragment's send time as HH:mm, and shows that text.
 */
package app.schedule

import android.app.TimePickerDialog
import android.widget.TimePicker
import callbacks.PermissionRequester
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignEditFragment
import java.util.Date

// TimePickerDialog.OnTimeSetListener for campaign time picking.
class CampaignTimeSetListener(private val fragment: ScheduleCampaignEditFragment) :
    TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        // The picked hour and minute are stored before getSendTimeMillis is called, so the send
        // time is computed after the fragment already holds the new values.
        fragment.pickerHour = hourOfDay
        fragment.pickerMinute = minute
        val millis: Long = fragment.getSendTimeMillis()
        fragment.timeText = PermissionRequester.format(
            Date(millis),
            "HH:mm"
        )
        fragment.binding!!.scheduleCommonField.scheduleTimeText.text = fragment.timeText
    }
}
