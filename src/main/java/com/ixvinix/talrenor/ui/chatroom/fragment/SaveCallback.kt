/*
 * Runs the save once storage permissions are granted, using the fragment's current selection and
 * the shared view model.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import callbacks.ListRequestListener

class SaveCallback(private val fragment: DocumentMediaFragment) : ListRequestListener {
    override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
        val adapter = fragment.mAdapter ?: return
        val selectItemList = adapter.selectItemList
        fragment.viewModel.save(
            fragment.requireContext(), fragment.chatRoomId, selectItemList, fragment.enterpriseUserId
        )
    }

    /**
     * Denial and the settings redirect are both ignored.
     */
    override fun onRequestFailed(failedList: List<String>) {}
    override fun onGotoSetPermission() {}
}
