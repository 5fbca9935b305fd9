/*
 * Loads the blocked-member screen for a BlockMemberFragmentViewModel. It posts Loading, passes
 * temporary blocks that have no matching member to the view model's parser as one "@"-joined
 * string, then sorts the stored blocked members and posts them inside Finish.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import app.account.MemberManager
import app.coroutines.ContactSorter

class BlockMemberDataLoader(private val viewModel: BlockMemberFragmentViewModel) {

    suspend fun load() {
        // If the context reference has been cleared, nothing is posted, not even Loading.
        val context = viewModel.appContextRef.get() ?: return
        viewModel.mutableLoadDataState.postValue(BlockMemberFragmentViewModel.LoadDataState.Loading)

        // 1. 取得暫時封鎖名單
        val tempBlockList = MemberManager.getInstance().getTempBlockUsers2(context)
        val tempBadMemberIdList = tempBlockList.filter { uniqueKey ->
            !MemberManager.getInstance().hasMember(context, uniqueKey)
        }
        viewModel.parserUserData(context, tempBadMemberIdList.joinToString("@"))

        // 2. 取得 DB 設定封鎖名單
        val blockedMemberList = MemberManager.getInstance().getBlockedMembers(context)
        try {
            blockedMemberList.sortWith(ContactSorter(context))
        } catch (err: Exception) {
            // a failed sort keeps the list in its stored order
        }

        viewModel.mutableLoadDataState.postValue(BlockMemberFragmentViewModel.LoadDataState.Finish(blockedMemberList))
    }
}
