/*
 * Runs a leave-enterprise request for one group and reports progress on the view model's leave
 * state flow, emitting Loading first and then Success or Fail. On success it removes the local
 * account for the group and refreshes the user's own info and the enterprise list before emitting
 * Success.
 */
package com.ixvinix.talrenor.ui.enterprise.viewmodel

import app.account.AccountManager2
import android.content.Context
import com.ixvinix.talrenor.api.UserInfoApiProcessor

class EnterpriseLeaveFlow(
    private val viewModel: EnterpriseJoinAccountFragmentViewModel,
    private val context: Context,
    private val groupId: String,
    private val appContext: Context
) {
    suspend fun run() {
        viewModel._enterpriseLeaveState.emit(
            EnterpriseJoinAccountFragmentViewModel.EnterpriseLeaveState.Loading
        )
        // The group id and "remove" are joined into one argument, and only a response code of zero
        // takes the success branch.
        viewModel.userInfoApiProcessor.getUserInformation(
            context,
            arrayListOf(
                "getUserInformation",
                "$groupId,remove"
            ),
            arrayListOf()
        ).also { responseCode ->
            if (responseCode == 0) {
                AccountManager2.getInstance().removeAccount(context, groupId)

                UserInfoApiProcessor.querySelf(appContext)

                // GET Enterprise List
                UserInfoApiProcessor.queryFriendEnterpriseInfos(appContext)

                viewModel._enterpriseLeaveState.emit(
                    EnterpriseJoinAccountFragmentViewModel.EnterpriseLeaveState.Success
                )
            } else {
                viewModel._enterpriseLeaveState.emit(
                    EnterpriseJoinAccountFragmentViewModel.EnterpriseLeaveState.Fail
                )
            }
        }
    }
}
