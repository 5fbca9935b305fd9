/*
 * Builds the pager's list of image message IDs for one chat room and posts it to loadDataResult,
 * together with the position of the target message. Nothing is posted if the context reference has
 * been cleared.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.viewmodel

import android.text.TextUtils
import com.ixvinix.talrenor.dao.main.MessageDao
import java.util.Collections

class PagerImageListLoader(
    private val viewModel: ChatRoomPhotoViewerPagerFragmentViewModel,
    private val chatRoomId: String,
    private val reverseOrder: Boolean,
    private val targetMessageId: String,
) {
    suspend fun load() {
        val context = viewModel.appContextRef.get() ?: return
        val startTime = System.currentTimeMillis()
        val finalMessageIds: List<String?> = if (!TextUtils.isEmpty(chatRoomId)) {
            val temp: ArrayList<String?> =
                MessageDao.getInstance()
                    .getLatestImageMsgIdListByChatRoomId(context, chatRoomId)
            // The list is reversed in place, which flips the order returned by the DAO query.
            if (reverseOrder) {
                Collections.reverse(temp)
            }
            temp
        } else {
            emptyList()
        }
        // The index is -1 when the target is not in the list, which is always the case when
        // chatRoomId is empty.
        val index = finalMessageIds.indexOf(targetMessageId)
        viewModel.loadDataResult.postValue(
            ChatRoomPhotoViewerPagerFragmentViewModel.DataResult(finalMessageIds.filterNotNull(), index)
        )
    }
}
