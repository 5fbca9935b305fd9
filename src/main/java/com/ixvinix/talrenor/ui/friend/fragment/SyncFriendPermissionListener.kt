package com.ixvinix.talrenor.ui.friend.fragment

import app.chat2.ChatDispatcher
import callbacks.ListRequestListener
import com.ixvinix.talrenor.MPlusApplication

/**
 * Contacts access granted from the friend list's sync button. The spin starts before the work is
 * queued, and the button stays unclickable until SyncFriendData reports the end of the sync; a
 * refusal leaves the button idle.
 */
class SyncFriendPermissionListener(private val fragment: FriendListFragment) : ListRequestListener {

    override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
        fragment.startSyncAnimation()
        // The app-wide scope lets the sync outlive this fragment's view.
        fragment.syncFriendWorkerHelper.executeOneTimeWork(MPlusApplication.appScope, ChatDispatcher(1), fragment.requireContext(), null)
    }

    override fun onGotoSetPermission() {}

    override fun onRequestFailed(failedList: List<String>) {}
}
