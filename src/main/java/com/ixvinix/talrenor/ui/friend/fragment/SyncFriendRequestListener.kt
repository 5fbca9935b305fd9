/*
 * Starts a sync when the permission request succeeds; a failure or a redirect to settings does
 * nothing.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import callbacks.ListRequestListener

class SyncFriendRequestListener(private val fragment: FriendAddItemFragment) : ListRequestListener {

    override fun onGotoSetPermission() {}

    override fun onRequestFailed(failedList: List<String>) {}

    override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
        fragment.startSync()
    }
}
