/*
 * Looks up a group by id and emits its name and enterprise account, or a GroupAlreadyNotIn error
 * when the group's status is anything but "1". Each call emits exactly one state.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import app.account.GroupManager
import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinCreateOrEditFragmentViewModel.BulletinState
import com.ixvinix.talrenor.ui.group.component.GroupObject

internal suspend fun BulletinCreateOrEditFragmentViewModel.LoadGroupNameCoroutine(
    groupId: String,
    context: Context
) {
    var groupName : String? = null
    var entAccount : String? = null
    val group : GroupObject? = GroupManager.getInstance().getGroup(context, groupId)
    // A group that is not found is not treated as an error: both values stay null and
    // LoadGroupNameSuccess(null, null) is emitted.
    if(group != null){
        if(group.groupStatus != "1"){
            val errorMessage = context.getString(R.string.group_alert_dismiss_or_not_in)
            _bulletinState.emit(BulletinState.GroupAlreadyNotIn(errorMessage))
            return
        }
        groupName = group.groupName
        entAccount = group.enterpriseAccount
    }
    _bulletinState.emit(BulletinState.LoadGroupNameSuccess(groupName, entAccount))
}
