/*
 * Builds the attachment list for the create or edit screen. It takes the cached photo attachments
 * of the bulletin, removes those marked for deletion, wraps each one as AttachmentListAdapterVo,
 * and emits the result as LoadAttachmentSuccess on the view model's state flow.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import app.chat.session.BulletinCache
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentListAdapterVo
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinCreateOrEditFragmentViewModel.BulletinState
import app.bulletin.Bulletin
import java.util.LinkedHashSet

internal suspend fun BulletinCreateOrEditFragmentViewModel.loadAttachments(
    clonedBulletin: Bulletin,
    context: Context,
    deleteAttachmentList: LinkedHashSet<Int>
  ) {
  LogUtil.enterFun(tag)

  val list =
      if (clonedBulletin.attachmentCount > 0) {
        BulletinCache.getInstance()
          .getPhotoAttachmentListByBulletinId(context, clonedBulletin.id).filter {
            // For example, if the cache holds ids 5, 7 and 9 and 7 is marked for deletion, the
            // emitted list holds 5 and 9.
            !deleteAttachmentList.contains(it.attachmentId)
          }.map {
            AttachmentListAdapterVo(it)
          }
      } else {
        arrayListOf()
      }

  _bulletinState.emit(BulletinState.LoadAttachmentSuccess(list))
}
