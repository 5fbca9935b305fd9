package com.ixvinix.talrenor.ui.enterprise.viewmodel

import app.account.AccountManager2
import app.account.MemberManager
import android.content.Context

/**
 * Loads the list of accounts and updates the view model accordingly.
 *
 * @param context The context used for loading the account list.
 */
internal suspend fun LoadAccountListCoroutine(context: Context, model: EnterpriseAccountFragmentViewModel) {
    // This call runs in the caller's coroutine, so the caller picks the dispatcher.
    // The joined enterprise accounts, as members; an account whose member is not stored is left out.
    val memberList = AccountManager2.getInstance().getEnterpriseMembers(context)
        .mapNotNull { MemberManager.getInstance().getMemberByUserId2(context, it) }

    // Finish always carries the whole list, even when it is empty.
    model._loadListResult.emit(
        EnterpriseAccountFragmentViewModel.LoadListState.Finish(memberList)
    )
}
