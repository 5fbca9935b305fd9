/*
 * Date picker callback that stores the chosen date on ScheduleCommonFragment, then rebuilds both
 * the date and the time labels from getScheduleTimeMillis.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.app.DatePickerDialog
import android.widget.DatePicker
import common.formatDate
import java.util.Date

class ScheduleDateSetListener(private val fragment: ScheduleCommonFragment) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        this.fragment.run {
            this.year = year
            // monthOfYear is stored as DatePicker reports it, counting from 0, so January is
            // stored as 0.
            month = monthOfYear
            day = dayOfMonth
            // Read only after year, month and day have been assigned.
            val timeMillis = getScheduleTimeMillis
            val date = Date(timeMillis)
            dateText = date.formatDate("yy/MM/dd")
            timeText = date.formatDate("HH:mm")
            scheduleDateTextView!!.text = dateText
            scheduleTimeTextView!!.text = timeText
        }
    }
}
