/*
 * Models invite-list rows as either a named header or one wrapped member.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import app.chat.Member

sealed class InviteFriendListModel {
    data class Header(val name: String): InviteFriendListModel()

    data class MemberItem(val member: Member):InviteFriendListModel()
}
