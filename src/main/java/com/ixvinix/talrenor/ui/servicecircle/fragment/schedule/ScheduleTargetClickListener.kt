/*
 * Handles a choice in a target dialog by writing straight into the fields of
 * ScheduleCampaignEditFragment. Item 0 selects all fans: targetType becomes 0, the member list is
 * emptied and the views are redrawn. Any other value opens FansFriendChooserFragment with the
 * current members preselected and the manager user ID, and the result comes back through
 * fansFriendSelectListener.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment.schedule

import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import com.talrenor.R
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.FansFriendChooserFragment

class ScheduleTargetClickListener(
    private val fragment: ScheduleCampaignEditFragment
) : DialogInterface.OnClickListener {

    override fun onClick(dialogInterface: DialogInterface?, which: Int) {
        if (which == 0) {
            fragment.targetType = 0
            fragment.targetMembers.clear()
            fragment.refreshViews()
        } else {
            val extraBundle: Bundle = bundleOf(
                "managerUserId" to fragment.celebrityUserId
            )
            val fansFriendChooserFragment = FansFriendChooserFragment()
            fansFriendChooserFragment.setSelectListener(fragment.fansFriendSelectListener)
            fansFriendChooserFragment.setSelectedFansFriend(fragment.targetMembers)
            // Adding the chooser while hiding the edit fragment keeps that fragment and its picker
            // fields in place underneath.
            CommonUtils2.addFragmentWithHide(
                fragment.parentFragmentManager,
                fragment,
                fansFriendChooserFragment,
                R.id.fragmentArea,
                extraBundle,
                emptyList()
            )
        }
    }
}
