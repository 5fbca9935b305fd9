/*
 * A 24-hour time picker tied to ScheduleCampaignEditFragment that starts at 0:00. On each button
 * click it clears focus in the fragment's timePickerDialog, then lets TimePickerDialog handle the
 * click and call CampaignTimeSetListener.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment.schedule

import android.app.TimePickerDialog
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import app.schedule.CampaignTimeSetListener

class ScheduleTimePickerDialog(
    private val fragment: ScheduleCampaignEditFragment,
    activity: FragmentActivity, callBack: CampaignTimeSetListener
) : TimePickerDialog(activity, callBack, 0, 0, true) {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (fragment.timePickerDialog?.currentFocus != null) {
            fragment.timePickerDialog?.currentFocus?.clearFocus()
        }
        super.onClick(dialog, which)
    }
}
