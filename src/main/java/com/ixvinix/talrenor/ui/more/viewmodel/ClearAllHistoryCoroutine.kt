/*
 * Clears all history by emitting Loading, then resetting the server boundary with id 0, then
 * clearing local data only if that call succeeded, and ends with Success or Fail.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

internal suspend fun HouseKeepingFragmentViewModel.ClearAllHistoryCoroutine() {
    // No state is emitted when the context is gone.
    val context =  appContextRef.get() ?: return

    _clearMessageState.emit(HouseKeepingFragmentViewModel.ClearMessageState.Loading)
    val apiResult = doResetChatroomBoundary(context, 0)
    if (apiResult?.isSuccess != true) {
        _clearMessageState.emit(HouseKeepingFragmentViewModel.ClearMessageState.Fail)
        return
    }

    // clear all locally once the server boundary is reset
    val isSuccess = doClearAll(context)
    if (isSuccess) {
        _clearMessageState.emit(HouseKeepingFragmentViewModel.ClearMessageState.Success)
    } else {
        _clearMessageState.emit(HouseKeepingFragmentViewModel.ClearMessageState.Fail)
    }
}
