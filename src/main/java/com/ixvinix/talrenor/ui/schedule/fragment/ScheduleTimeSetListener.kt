/*
 * Time picker callback that stores the chosen hour and minute on ScheduleCommonFragment, then
 * refreshes both labels from getScheduleTimeMillis in the same way as the date callback.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.app.TimePickerDialog
import android.widget.TimePicker
import common.formatDate
import java.util.Date

class ScheduleTimeSetListener(private val fragment: ScheduleCommonFragment) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        fragment.run {
            // hourOfDay is in 24-hour form, so 14 here appears as 14 in the HH:mm label.
            hour = hourOfDay
            // this. is required because inside run the parameter minute shadows the fragment's
            // field.
            this.minute = minute
            val timeMillis = getScheduleTimeMillis
            val date = Date(timeMillis)
            dateText = date.formatDate("yy/MM/dd")
            timeText = date.formatDate("HH:mm")
            scheduleDateTextView!!.text = dateText
            scheduleTimeTextView!!.text = timeText
        }
    }

}
