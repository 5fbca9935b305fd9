/*
 * Returns a cold flow whose body runs only when collected. It resolves the target id to a group
 * or, when none is found, to a one-to-one member, and emits the name to show.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinInfoPagerFragmentViewModel.BulletinState
import app.account.GroupManager
import app.account.MemberManager
import kotlinx.coroutines.flow.flow

internal suspend fun BulletinInfoPagerFragmentViewModel.loadInfoTarget(
    context: Context,
    targetId: String
) =
    flow {
        val updatedGroup = GroupManager.getInstance().getGroup(context, targetId)
        if (updatedGroup != null) {
            // Only groupStatus "1" counts as an active group. Any other value emits the dismissal
            // message instead of the name.
            if ("1" != updatedGroup.groupStatus) {
                //group dismissed or user no longer in it
                emit(BulletinState.GroupAlreadyNotIn(context.getString(R.string.group_alert_dismiss_or_not_in)))
            } else {
                // The boolean marks group mode. The member branch below passes false.
                emit(BulletinState.LoadTargetDataSuccess(updatedGroup.groupName, true))
            }
        } else {
            //for 1 to 1 mode
            val member = MemberManager.getInstance().getMemberByUserId2(context, targetId)
                emit(BulletinState.LoadTargetDataSuccess(member!!.displayName, false))
        }
    }
