/*
 * Opens the fragment's audio recorder when the permission request succeeds, whatever
 * isFromUserAgree is.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import callbacks.ListRequestListener

class VoiceRecordPermissionListener(val fragment: ChatRoomFragment) : ListRequestListener {

    override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
        fragment.openAudioRecorder()
    }

    /**
     * A failed request and onGotoSetPermission both do nothing.
     */
    override fun onRequestFailed(failedList: List<String>) {
    }

    override fun onGotoSetPermission() {
    }

}
