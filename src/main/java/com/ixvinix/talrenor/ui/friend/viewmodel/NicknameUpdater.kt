package com.ixvinix.talrenor.ui.friend.viewmodel

import app.account.MemberManager
import app.chat.Member
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.global.component.logger

suspend fun updateNickname(viewModel: CustomNickNameSetFragmentViewModel, name: String, member: Member) {
    // Returns silently with no state emitted if the app context is gone.
    val context = viewModel.appContextRef.get() ?: run {
        return
    }

    "updateNickname".logger(LOG_TYPE, LOG_FILTER)
    viewModel._updateNicknameState.emit(CustomNickNameSetFragmentViewModel.UpdateNicknameState.Loading)
    val result = ApiProcessor.friendNickname(member.userId, name)
    "friendNickname result=$result".logger(LOG_TYPE, LOG_FILTER)
    // Local nickname is updated only when the server returns 0; Finish is emitted either way, so
    // callers cannot tell success from failure here.
    if(result == 0) {
        MemberManager.getInstance().updateMemberExtra(context, member, name)
    }
    viewModel._updateNicknameState.emit(CustomNickNameSetFragmentViewModel.UpdateNicknameState.Finish)
}
