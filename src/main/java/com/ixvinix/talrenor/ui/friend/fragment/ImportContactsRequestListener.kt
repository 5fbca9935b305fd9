/*
 * Handles the contact-import permission outcome. Success stores consent, refreshes the sync views
 * and starts a sync; failure only refreshes the views, so the toggle reverts to the stored
 * preference.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import com.ixvinix.talrenor.preference.RegisterPreferences
import callbacks.ListRequestListener

class ImportContactsRequestListener(private val fragment: FriendAddItemFragment) :
    ListRequestListener {

    override fun onGotoSetPermission() {}

    override fun onRequestFailed(failedList: List<String>) {
        fragment.updateSyncViews()
    }

    override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
        RegisterPreferences.getInstance(fragment.activity).isAgreeSyncContact = true
        fragment.updateSyncViews()
        fragment.startSync()
    }
}
