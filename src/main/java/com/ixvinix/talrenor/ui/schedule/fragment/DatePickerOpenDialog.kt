/*
 * Date picker dialog that clears focus in the fragment's stored date dialog before the standard
 * button handling runs.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity

class DatePickerOpenDialog(
    private val fragment: ScheduleCommonFragment,
    requireActivity: FragmentActivity,
    listener: ScheduleDateSetListener,
    year: Int,
    monthOfYear: Int,
    dayOfMonth: Int
) : DatePickerDialog(requireActivity, listener, year, monthOfYear, dayOfMonth) {
    override fun onClick(
        dialog: DialogInterface,
        which: Int
    ) {
        // Reads the fragment's field rather than this instance, so nothing is cleared while that
        // field is null.
        val currentFocus = fragment.datePickerDialog?.currentFocus
        currentFocus?.clearFocus()

        super.onClick(dialog, which)
    }
}
