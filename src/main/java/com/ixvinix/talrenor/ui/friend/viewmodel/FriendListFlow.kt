/*
 * Emits Loading with the view model's skeleton placeholder list, then loads friends using the
 * condition's filter and query and emits Finish with them.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import androidx.lifecycle.LiveDataScope
import app.background2.FriendFilterCondition

/**
 * 這支檔案嘸做啥事，就是把 FriendListFlow 的邏輯放在這邊
 */
suspend fun LiveDataScope<FriendListFragmentViewModel.LoadFriendState>.friendListFlow(viewModel: FriendListFragmentViewModel, filterCondition: FriendFilterCondition) {
    val list = viewModel.initSkeletonList()
    emit(FriendListFragmentViewModel.LoadFriendState.Loading(list))
    val friendList = viewModel.loadFriendList(filterCondition.filter, filterCondition.query)
    emit(FriendListFragmentViewModel.LoadFriendState.Finish(friendList))
}
