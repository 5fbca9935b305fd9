/*
 * Sends a friend's custom nickname to the server, brackets the call with Loading and Finish
 * states, and stores the name locally only when the call returns 0.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import app.account.MemberManager
import app.chat.Member
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.global.component.logd

suspend fun updateNickname(viewModel: CustomNickNameSetFragmentViewModel, name: String, member: Member) {
    // Without a live context nothing is sent and no state is emitted.
    val context = viewModel.appContextRef.get() ?: run {
        return
    }

    "updateNickname".logd()
    viewModel._updateNicknameState.emit(CustomNickNameSetFragmentViewModel.UpdateNicknameState.Loading)
    val result = ApiProcessor.friendNickname(member.userId, name)
    "friendNickname result=$result".logd()
    if(result == 0) {
        MemberManager.getInstance().updateMemberExtra(context, member, name)
    }
    // Finish is emitted whether or not the update succeeded.
    viewModel._updateNicknameState.emit(CustomNickNameSetFragmentViewModel.UpdateNicknameState.Finish)
}
