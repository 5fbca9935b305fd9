/*
 * Emits one GroupInfo built from the group's join type, parsed with toInt, and its user's display
 * name, or null without a group; the name is null when the context is gone or no member matches.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import androidx.lifecycle.LiveDataScope
import com.ixvinix.talrenor.ui.group.component.GroupObject

suspend fun LiveDataScope<GroupAllInOneFragmentViewModel.GroupInfo?>.groupInfoFlow(groupObject: GroupObject?, viewModel: GroupAllInOneFragmentViewModel){
    val groupInfo = if(groupObject != null){
        val userName = viewModel.appContextRef.get()?.let { myContext ->
            viewModel.memberManager.getMemberByUserId2(myContext, groupObject.groupUserId)?.displayName
        }
        GroupAllInOneFragmentViewModel.GroupInfo(groupObject.joinType.toInt(), userName)
    }else{
        null
    }
    emit(groupInfo)
}
