/*
 * Reads one bulletin's attachments from the local database, wraps each one in an adapter item, and
 * emits the list as LoadAttachmentSuccess on the view model's bulletin state flow.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import com.ixvinix.talrenor.bulletin.dao.AttachmentDao
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentListAdapterVo
import app.chat.session.BulletinCache
class LoadAttachmentsJob(
    private val viewModel: BulletinInfoFragmentViewModel,
    private val bulletinId: Int
) {
    suspend fun execute() {
        val context = viewModel.context.get() ?: return

        // An id of 0 is rejected with InvalidBulletinId before any database query runs.
        if (bulletinId == 0) {
            viewModel._bulletinState.emit(BulletinInfoFragmentViewModel.BulletinState.InvalidBulletinId)
            return
        }

        BulletinCache.getInstance()
        val attachmentList = AttachmentDao.getInstance().getAttachmentsByBulletinId(context, bulletinId)
        val adapterList = attachmentList.map { AttachmentListAdapterVo(it) }
        viewModel._bulletinState.emit(BulletinInfoFragmentViewModel.BulletinState.LoadAttachmentSuccess(adapterList))
    }
}
