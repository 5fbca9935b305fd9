/*
 * A date picker dialog tied to ScheduleCampaignEditFragment. On any button click it first clears
 * focus in the dialog the fragment holds in datePickerDialog. It then lets DatePickerDialog handle
 * the click and report the date to the DatePickerDateSetListener.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment.schedule

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import app.fans.handlers.DatePickerDateSetListener

class ScheduleDatePickerDialog(
    private val fragment: ScheduleCampaignEditFragment,
    activity: FragmentActivity, callBack: DatePickerDateSetListener, year: Int, month: Int, day: Int
) : DatePickerDialog(activity, callBack, year, month, day) {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (fragment.datePickerDialog?.currentFocus != null) {
            fragment.datePickerDialog?.currentFocus?.clearFocus()
        }
        super.onClick(dialog, which)
    }
}
