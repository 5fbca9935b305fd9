/*
 * Forwards each ChatRoomAdapter request to show a member's info to the fragment's
 * showMemberDialogInfo with the same user id.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter

class RefreshDataMemberInfoListener(private val fragment: ChatRoomFragment) : ChatRoomAdapter.OnShowMemberInfoListener {
    override fun onShow(userId: String) {
        fragment.showMemberDialogInfo(userId)
    }
}
