/*
 * Fixed set of friend list sections. Each is a singleton that carries the string resource used as
 * its title, so sections compare by identity.
 */
package com.ixvinix.talrenor.ui.friend.component

import androidx.annotation.StringRes
import com.talrenor.R

sealed class FriendListSection(@param:StringRes val strResId: Int) {
	object Pending : FriendListSection(R.string.group_title_waiting_reply)
	object AddressBook : FriendListSection(R.string.userInfoAddressBook)
	object NewFriend : FriendListSection(R.string.new_friends)
	object Group : FriendListSection(R.string.group_title)
	object Friend : FriendListSection(R.string.friends)
	object Enterprise : FriendListSection(R.string.enterprise_account)
}
