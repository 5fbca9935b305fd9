package com.ixvinix.talrenor.ui.chatroom.vm

import app.account.AccountManager2
import app.account.MemberManager
import android.content.Context
import com.ixvinix.talrenor.ui.chatroom.vm.FindFriendAndColleaguesFragmentViewModel.LoadState

/**
 * Emits Progress, then the enterprise members as the result; queryFriend runs in between.
 */
internal suspend fun FindFriendAndColleaguesFragmentViewModel.loadFriendsAndColleagues(
    context: Context, query: String
) {
    _state.emit(LoadState.Progress)

    // Every enterprise member id is mapped; an id whose member is not stored is left out.
    val friendMembers = AccountManager2.getInstance().getEnterpriseMembers(context)
        .mapNotNull { MemberManager.getInstance().getMemberByUserId2(context, it) }
    queryFriend(context, query)
    _state.emit(LoadState.Result(friendMembers))
}
