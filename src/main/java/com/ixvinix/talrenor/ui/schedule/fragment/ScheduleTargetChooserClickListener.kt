/*
 * Handles every click on the target chooser screen, and the action number given to the constructor
 * decides what a click does. Action 0 pops the back stack, 1 confirms the selection, 2 loads
 * friends, and any other value loads groups. On confirm, the kind of the fragment's chooser
 * adapter decides the kind of target. Selected members become MemberInfoParcelable items and
 * selected groups become GroupInfoParcelable items. The list then goes to the fragment's
 * targetSelectedListener before the keyboard is hidden and the screen is popped.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.os.Parcelable
import android.view.View
import app.chat.Member
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.chatlist.adapter.FriendChooserAdapter
import com.ixvinix.talrenor.ui.chatlist.adapter.GroupChooserAdapter
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.schedule.component.GroupInfoParcelable
import app.util.CommonUtils2

internal class ScheduleTargetChooserClickListener(
    private val fragment: ScheduleTargetChooserFragment,
    private val action: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> CommonUtils2.popBackStack(fragment.parentFragmentManager)
            1 -> {
                val targetsList = arrayListOf<Parcelable>()
                // With no adapter set, confirming does nothing at all, not even closing the
                // screen.
                fragment.chooserAdapter?.also { adapter ->
                    when (adapter) {
                        is FriendChooserAdapter -> {
                            // A null selection counts as empty, so confirming with nothing chosen
                            // still reports an empty list and closes.
                            val members = adapter.selectedList as List<Member>? ?: arrayListOf()
                            // at most 30 friends may be chosen when a listener is set
                            if (fragment.targetSelectedListener == null || members.size <= 30) {
                                members.forEach { member ->
                                    targetsList.add(MemberInfoParcelable(member))
                                }
                            } else {
                                fragment.targetSelectedListener?.onExceedToLimitation()
                                // Returning here keeps the chooser open with its selection intact.
                                // For example, 31 chosen members with a listener set end here and
                                // are never reported.
                                return
                            }
                        }
                        is GroupChooserAdapter -> {
                            val groups = adapter.selectedList as List<GroupObject>? ?: arrayListOf()
                            groups.forEach { group ->
                                targetsList.add(GroupInfoParcelable(group))
                            }
                        }
                        else -> {
                            //do nothing
                        }
                    }

                    // An adapter of neither kind still reports an empty list here.
                    fragment.targetSelectedListener?.onSelectedFriends(targetsList)

                    //hide keyboard
                    CommonUtils2.hideKeyboardForView(fragment.requireActivity(), fragment.binding!!.filter)
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                }
            }
            2 -> fragment.loadFriends()
            else -> fragment.loadGroups()
        }
    }
}
