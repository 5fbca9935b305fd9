package com.ixvinix.talrenor.ui.enterprise.viewmodel

import android.content.Context
import app.account.AccountManager2

/**
 * Posts the enterprises the user has joined, as members, to the view model's enterprise list.
 * Accounts whose member is not stored are left out.
 */
internal suspend fun QueryEnterpriseJoinMembersCoroutine(model: EnterpriseJoinAccountFragmentViewModel, context: Context) {
    model.mutableEnterpriseList.postValue(
        AccountManager2.getInstance().getEnterpriseMembers(context).mapNotNull { model.memberManager.getMemberByUserId2(context, it) }
    )
}
