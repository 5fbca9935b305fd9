/*
 * Time picker dialog opening at 00:00 in 24-hour mode that clears focus in the fragment's stored
 * time dialog before the standard button handling runs.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.app.TimePickerDialog
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity

class TimePickerOpenDialog(
    private val fragment: ScheduleCommonFragment,
    requireActivity: FragmentActivity,
    listener: ScheduleTimeSetListener
) : TimePickerDialog(requireActivity, listener, 0, 0, true) {
    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        val currentFocus = fragment.timePickerDialog?.currentFocus
        currentFocus?.clearFocus()

        super.onClick(dialog, which)
    }
}
