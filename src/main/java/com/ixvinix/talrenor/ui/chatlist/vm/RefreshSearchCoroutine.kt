/*
 * Asks the screen to rerun the search with the query saved under "query" in savedStateHandle,
 * which may be null.
 */
package com.ixvinix.talrenor.ui.chatlist.vm

private suspend fun ChatRoomSearchResultViewModel.refreshSearch() {
    _uiAction.emit(
        value = ChatRoomSearchResultViewModel.UiAction.Refresh(
            savedStateHandle.get<String>("query")
        )
    )
}
