/*
 * Routes clicks on the common schedule screen by argType: 0 opens a date picker, 1 a time picker,
 * 2 the target chooser, and any other value the member list. Picker dialogs are created once,
 * cached on the fragment, and reset to the fragment's stored year, month and day or hour and
 * minute before each show. Both pickers are skipped while mIsViewScheduleContent is true.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.os.Bundle
import android.view.View
import com.talrenor.R
import app.util.CommonUtils2

class ScheduleCommonClickListener(
    private val fragment: ScheduleCommonFragment,
    private val argType: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (argType == 0) {
            if (!fragment.mIsViewScheduleContent) {
                // Built lazily and kept on the fragment, so later clicks reuse the same dialog.
                if (fragment.datePickerDialog == null) {
                    fragment.datePickerDialog = DatePickerOpenDialog(fragment
                        , fragment.requireActivity()
                        , fragment.dateSetListener, fragment.year, fragment.month, fragment.day
                    )
                }
                // Reset on every open so the dialog shows the values currently stored on the
                // fragment.
                fragment.datePickerDialog!!.updateDate(fragment.year, fragment.month, fragment.day)
                fragment.datePickerDialog!!.show()
            }
        } else if (argType == 1) {
            if (!fragment.mIsViewScheduleContent) {
                if (fragment.timePickerDialog == null) {
                    fragment.timePickerDialog = TimePickerOpenDialog(fragment
                        , fragment.requireActivity()
                        , fragment.timeSetListener
                    )
                }
                fragment.timePickerDialog!!.updateTime(fragment.hour, fragment.minute)
                fragment.timePickerDialog!!.show()
            }
        } else if (argType == 2) {
            // The chooser is added with this fragment hidden rather than replaced; the current
            // targets go in the bundle, and selections come back through onTargetSelectedListener.
            val chooser = ScheduleTargetChooserFragment()
            chooser.setOnTargetSelectedListener(fragment.onTargetSelectedListener)
            val dataBundle = Bundle()
            dataBundle.putParcelableArrayList(
                "bundle_key_selected_friends", fragment.targets
            )
            CommonUtils2.addFragmentWithHide(
                fragment.parentFragmentManager,
                fragment,
                chooser,
                R.id.fragmentArea,
                dataBundle,
                emptyList()
            )
        } else {
            val dataBundle = Bundle()
            dataBundle.putStringArrayList(
                "bundle_key_user_id_list", fragment.targetUserIds?.let {
                    ArrayList(it)
                }
            )
            CommonUtils2.replaceFragmentByClass(
                fragment.parentFragmentManager,
                ScheduleMemberListFragment::class.java,
                R.id.fragmentArea,
                dataBundle
            )
        }
    }
}
