/*
 * Emits Cancelled on the clear-message state so observers drop the pending clear.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

internal suspend fun HouseKeepingFragmentViewModel.CancelClearMessageCoroutine() {
    _clearMessageState.emit(HouseKeepingFragmentViewModel.ClearMessageState.Cancelled)
}
