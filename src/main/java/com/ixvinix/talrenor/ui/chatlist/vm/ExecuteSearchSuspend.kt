/*
 * Starts a new search: the query is taken from a String action, cleared to null by ResetSearch, or
 * otherwise read from the "query" entry in savedStateHandle.
 */
package com.ixvinix.talrenor.ui.chatlist.vm

import com.ixvinix.talrenor.global.component.logDebug

suspend fun ChatRoomSearchResultViewModel.ExecuteSearchSuspend(action: Any?) {
    val query = when (action) {
        is String -> action
        is ChatRoomSearchResultViewModel.ResetSearch -> null
        else -> savedStateHandle.get<String>("query")
    }
    logDebug(tag = tag, logMsg = "execute search, query= $query")

    _uiAction.emit(ChatRoomSearchResultViewModel.UiAction.NewSearch(query))
    currentQuery = query


    // Invalidating both paging sources makes their pagers load again; currentQuery is already
    // updated by then.
    chatRoomSearchPagingSource?.invalidate()
    messageSearchPagingSource?.invalidate()

}
