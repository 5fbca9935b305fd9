/*
 * Checks whether a bulletin still exists and, if so, reports the IDs of its image attachments to
 * the photo pager; otherwise it reports the bulletin as deleted.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import com.ixvinix.talrenor.bulletin.dao.AttachmentDao
import com.ixvinix.talrenor.bulletin.dao.BulletinDao
import app.chat.session.BulletinCache
internal suspend fun BulletinPhotoViewerPagerFragmentViewModel.BulletinPhotoLoader(
    bulletinId: Int,
    context: Context
) {
    val groupIxviNixCache = BulletinCache.getInstance()

    var bulletinObject =
        BulletinDao.getInstance().getBulletinById(context, bulletinId)

    // A null from getBulletinById is read as a removed bulletin, so the pager gets
    // BulletinHasDeleted rather than an empty list.
    if (bulletinObject != null) {
        val groupIxviNixCache = BulletinCache.getInstance()
        // Only image attachment IDs are passed on; the bulletin object itself is not.
        val attachmentIds = AttachmentDao.getInstance().getImageAttachmentIdsByBulletinId(context, bulletinId)

        _loadBulletinState.emit(BulletinPhotoViewerPagerFragmentViewModel.LoadBulletinState.LoadSuccess(attachmentIds))
    } else {
        _loadBulletinState.emit(BulletinPhotoViewerPagerFragmentViewModel.LoadBulletinState.BulletinHasDeleted)
    }

}
