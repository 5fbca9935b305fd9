package com.ixvinix.talrenor.ui.chatlist.fragment

import kotlinx.coroutines.flow.FlowCollector

/**
 * Redraws the chat room rows when the unread counts change, so each row's badge shows its room's
 * current count. Dropped while the fragment has no handler.
 */
class UnreadMarkCollector(private val fragment: ChatRoomListFragment) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        fragment.handler?.sendEmptyMessage(ChatRoomListFragment.MSG_NOTIFY_DATA_SET_CHANGED)
    }
}
