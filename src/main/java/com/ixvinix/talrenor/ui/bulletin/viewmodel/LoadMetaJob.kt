/*
 * Works out the header data for the bulletin screen: the title, the account, whether the current
 * user owns the group, and whether groupId names a single user rather than a group. Unlike the
 * other jobs, it emits MetaLoaded to the caller's collector instead of the view model's flow.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import app.account.GroupManager
import app.account.MemberManager
import com.ixvinix.talrenor.preference.AppPreferences2
import kotlinx.coroutines.flow.FlowCollector

class LoadMetaJob(
    private val viewModel: BulletinInfoFragmentViewModel,
    private val groupId: String
) {
    suspend fun execute(collector: FlowCollector<BulletinInfoFragmentViewModel.BulletinState>) {
        val context = viewModel.context.get() ?: return

        val group = GroupManager.getInstance().getGroup(context, groupId)

        var isUser = false
        val title: String
        val enterpriseAccount: String?
        val isGroupOwner: Boolean

        if (group != null) {
            title = group.groupName
            // Ownership is true only when the stored user id equals the group's groupUserId.
            isGroupOwner = AppPreferences2.getUserId() == group.groupUserId
            enterpriseAccount = group.enterpriseAccount
        } else {
            // When no group matches, groupId is looked up as a user id. That member must exist,
            // since the !! throws otherwise.
            val member = MemberManager.getInstance().getMemberByUserId2(context, groupId)
            title = member!!.displayName
            enterpriseAccount = member.userId
            isGroupOwner = false
            isUser = true
        }

        collector.emit(
            BulletinInfoFragmentViewModel.BulletinState.MetaLoaded(
                isUser,
                enterpriseAccount,
                title,
                isGroupOwner
            )
        )
    }
}
