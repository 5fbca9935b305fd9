/*
 * Resolves a target ID to either a group or a member and emits the result into the given flow
 * collector. A group lookup is tried first, and a group whose status is not active yields a
 * localized error state instead of data.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import com.talrenor.R
import kotlinx.coroutines.flow.FlowCollector
import app.account.GroupManager
import app.account.MemberManager

suspend fun BulletinSearchListFragmentViewModel.GroupStatusLoader(
    scope: FlowCollector<BulletinSearchListFragmentViewModel.BulletinState>,
    targetId: String,
    context: Context
) {
    val groupObject = GroupManager.getInstance().getGroup(context, targetId)
    if (groupObject != null) {
        // 判別群組是否遭解散
        val groupStatus = groupObject.groupStatus
        // Only the exact string "1" counts as active; null or any other value, for example "0",
        // emits GroupAlreadyNotIn with the dismissed-or-not-in message.
        if ("1" != groupStatus) {
            val errorMessage = context.getString(R.string.group_alert_dismiss_or_not_in)
            scope.emit(BulletinSearchListFragmentViewModel.BulletinState.GroupAlreadyNotIn(errorMessage))
        } else {
            scope.emit(
                BulletinSearchListFragmentViewModel.BulletinState.LoadTargetDataSuccess(
                    groupObject,
                    null
                )
            )
        }
    } else {
        // 非群組則找成員資料
        val member = MemberManager.getInstance().getMember(context, targetId)
        // The member lookup result is emitted without a null check, so this branch never emits an
        // error state.
        scope.emit(
            BulletinSearchListFragmentViewModel.BulletinState.LoadTargetDataSuccess(
                null,
                member
            )
        )
    }
}
