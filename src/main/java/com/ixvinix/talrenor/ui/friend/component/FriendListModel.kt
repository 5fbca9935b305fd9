/*
 * Friend list row types: a skeleton placeholder, a section header with a count (default 0), a
 * child entry within a section, and an address book entry.
 */
package com.ixvinix.talrenor.ui.friend.component

sealed class FriendListModel {
	
	object Skeleton : FriendListModel()
	
	data class SectionHead(
		val section: FriendListSection,
		val size: Int = 0,
	) : FriendListModel()
	
	data class Child(
		val section: FriendListSection,
		val vo: FriendListAdapterVo,
	) : FriendListModel()
	
	data class AddressBook(
		val vo: FriendListAdapterVo,
	) : FriendListModel()
}
