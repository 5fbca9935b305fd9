/*
 * Says whose headshot to load: a user, given by domain address, id and persistence flag, or a
 * group, given by its object.
 */
package com.ixvinix.talrenor.ui.friend.component

import com.ixvinix.talrenor.ui.group.component.GroupObject

sealed class HeadShotType {
	data class User(
		val domainIp: String,
		val userId: String,
		val isPersistence: Boolean,
	) : HeadShotType()
	
	data class Group(
		val groupObject: GroupObject,
	) : HeadShotType()
}
