/*
 * Switches the chooser to its friends tab and shows the progress view. It then reads the sorted
 * contacts on the IO dispatcher and passes them to update only if the friends tab is still checked
 * when loading ends, so a switch to groups meanwhile drops the result.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.view.View
import app.chat.Member
import com.talrenor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ScheduleTargetChooserFragment.loadFriends() {
    vb.filter.setHint(R.string.searchDisplayNameByFriend)
    vb.friendButton.isChecked = true
    vb.groupButton.isChecked = false
    vb.progressContainer.visibility = View.VISIBLE
    vb.listView.visibility = View.GONE
    vb.emptyTextView.visibility = View.GONE
    friendList.clear()

    withContext(Dispatchers.IO) {
        ContactManager.getInstance().getAllContactsSorted(requireActivity(), true)
    }.also { list: ArrayList<Member> ->
        if (vb.friendButton.isChecked) {
            update(list, false)
        }
    }
}
