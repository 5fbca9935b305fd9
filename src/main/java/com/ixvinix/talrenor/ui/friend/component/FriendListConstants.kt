/*
 * String keys for the friend type filter request and its selected index.
 */
package com.ixvinix.talrenor.ui.friend.component

object FriendListConstants {
    const val REQ_KEY_FILTER_FRIEND_TYPE = "filterFriendType"
    const val BUNDLE_KEY_FRIEND_TYPE_SELECTED_INDEX = "bundle_key_selected_index"
}
