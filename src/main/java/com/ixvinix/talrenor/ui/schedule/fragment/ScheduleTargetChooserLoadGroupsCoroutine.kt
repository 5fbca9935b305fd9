/*
 * Builds the group tab's data by filing each group whose status is "1" under one localized title
 * key in the fragment's groupMap. It returns a key list holding at most that one key, or an empty
 * list when no group qualifies. It also rebuilds selectedGroupObjects from the already selected
 * list by looking up each group by id, so earlier choices stay marked.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import com.talrenor.R
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.schedule.component.GroupInfoParcelable
import app.account.GroupManager

internal fun ScheduleTargetChooserFragment.loadGroupKeys(): List<String> {
    return GroupManager.getInstance().getAllGroups2(requireActivity(), true).let { allGroupList: ArrayList<GroupObject> ->
        val groupKeyList = arrayListOf<String>()
        val groupTitle = requireActivity().getString(R.string.group_title)
        allGroupList.forEach eachGroup@{ group ->
            if (group.groupStatus != "1") {
                return@eachGroup
            }

            // The first qualifying group adds the key and starts a fresh list, which replaces any
            // groupMap entry from an earlier call. Later groups append to that list.
            val subGroupList: ArrayList<GroupObject>? = when (groupKeyList.contains(groupTitle)) {
                true -> groupMap[groupTitle]
                else -> {
                    groupKeyList.add(groupTitle)
                    ArrayList()
                }
            }
            subGroupList?.also { subGroups ->
                subGroups.add(group)
                groupMap[groupTitle] = subGroups
            }
        }

        selectedGroupObjects.clear()
        // Only the first item is checked, so a prior selection is read as groups only when it
        // starts with a group. Ids whose group is no longer found are skipped.
        if (!mAlreadySelectedList.isNullOrEmpty() && mAlreadySelectedList!![0] is GroupInfoParcelable) {
            mAlreadySelectedList!!.forEach { data ->
                val group: GroupObject? =
                    GroupManager.getInstance().getGroup(requireActivity(), (data as GroupInfoParcelable).id)
                group?.let {
                    selectedGroupObjects.add(it)
                }
            }
        }

        groupKeyList
    }
}
