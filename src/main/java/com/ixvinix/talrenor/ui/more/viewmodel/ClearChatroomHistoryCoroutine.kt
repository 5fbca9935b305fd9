/*
 * Clears one chatroom's history: it emits Loading, resets that chatroom's server boundary, and on
 * success clears local messages using the value TimeUtils.getPurgeTime gives for the chatroom,
 * then reports Success or Fail.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import util.TimeUtils

internal suspend fun HouseKeepingFragmentViewModel.ClearChatroomHistoryCoroutine(chatroomId: Int) {
    val context = appContextRef.get() ?: return

    _clearMessageState.emit(HouseKeepingFragmentViewModel.ClearMessageState.Loading)
    val apiResult = doResetChatroomBoundary(context, chatroomId)
    // A null result counts as failure, and local data stays untouched.
    if (apiResult?.isSuccess != true) {
        _clearMessageState.emit(HouseKeepingFragmentViewModel.ClearMessageState.Fail)
        return
    }

    // clear locally once the server boundary is reset
    val sagaId = TimeUtils.getPurgeTime(chatroomId)
    val isSuccess = doClear(context, sagaId)
    if (isSuccess) {
        _clearMessageState.emit(HouseKeepingFragmentViewModel.ClearMessageState.Success)
    } else {
        _clearMessageState.emit(HouseKeepingFragmentViewModel.ClearMessageState.Fail)
    }
}
