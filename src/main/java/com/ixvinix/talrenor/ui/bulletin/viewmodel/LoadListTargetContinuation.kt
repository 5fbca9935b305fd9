/*
 * Returns a cold flow whose body runs only when collected. It resolves the target to a group or,
 * when none is found, to a one-to-one member. It emits that object together with whether the
 * current user is the group's creator.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinListFragmentViewModel.BulletinState
import app.account.GroupManager
import app.account.MemberManager
import kotlinx.coroutines.flow.flow

internal suspend fun BulletinListFragmentViewModel.loadListTarget(
    context: Context,
    target: String
) =
    flow {
        val updatedGroup = GroupManager.getInstance().getGroup(context, target)
        if (updatedGroup != null) {
            // Any groupStatus other than "1" emits the dismissal message rather than the group.
            if ("1" != updatedGroup.groupStatus) {
                //group dismissed or user no longer in it
                emit(BulletinState.GroupAlreadyNotIn(context.getString(R.string.group_alert_dismiss_or_not_in)))
            } else {
                // isCreator is true only when the stored user id equals getGroupUserId().
                var isCreator: Boolean = AppPreferences2.getUserId() == updatedGroup.getGroupUserId()
                updatedGroup.getEnterpriseAccount()
                emit(BulletinState.LoadTargetDataSuccess(updatedGroup, null, isCreator))
            }
        } else {
            //for 1 to 1 mode
            val member = MemberManager.getInstance().getMemberByUserId2(context, target)
            // In one-to-one mode the group slot is null and isCreator is false.
            emit(BulletinState.LoadTargetDataSuccess(null, member, false))
        }
    }
