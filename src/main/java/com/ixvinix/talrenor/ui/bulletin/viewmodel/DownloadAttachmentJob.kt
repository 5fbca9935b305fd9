/*
 * Makes sure an attachment's file is on local storage, downloading it when it is missing, and
 * reports the outcome through the view model's attachment download flow. The target path is the
 * group's picture or file directory joined with the attachment's save filename. A 204 status from
 * the download marks the attachment expired in the database and on the adapter item, then emits
 * AttachmentExpired. Every other path sets the item back to NORMAL and emits DownloadSuccess.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import app.bulletin.AttachmentType
import app.util.StringHelpers
import com.ixvinix.talrenor.bulletin.dao.AttachmentDao
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentListAdapterVo
import files.FileUtils
import app.chat.session.BulletinCache
import java.io.File

class DownloadAttachmentJob(
    private val viewModel: BulletinInfoFragmentViewModel,
    private val vo: AttachmentListAdapterVo,
    private val groupId: String
) {
    suspend fun execute() {
        val context = viewModel.context.get() ?: return

        // Types other than IMAGE and FILE give a null path, which skips the download but still
        // ends in DownloadSuccess.
        val filePath = when (vo.type) {
            AttachmentType.IMAGE -> {
                val dir = FileUtils.getPictureDirectory(context, groupId)
                StringHelpers.concat(dir, vo.saveFilename)
            }
            AttachmentType.FILE -> {
                val dir = FileUtils.getFileDirectory(context, groupId)
                StringHelpers.concat(dir, vo.saveFilename)
            }
            else -> null
        }

        if (filePath != null) {
            val file = File(filePath)
            // A zero-length file counts as absent, so an empty file left by an earlier attempt is
            // fetched again.
            if (!file.exists() || file.length() <= 0) {
                val url = vo.attachmentUrl
                val headers = HashMap<String, String>()
                headers["sessionkey"] = AppPreferences2.getSessionId()
                val state = ImageFileUtil.postAndDownloadFile(url, filePath, headers)
                // Any other status falls through to the success path below.
                if (state == 204) {
                    // 204 means the attachment is no longer available on the server
                    BulletinCache.getInstance()
                    val attachment = AttachmentDao.getInstance().getAttachmentsById(context, vo.id)
                    // The database row is updated only if it is found, but the adapter item is
                    // marked expired either way so the list shows it.
                    if (attachment != null) {
                        attachment.expired = true
                        AttachmentDao.getInstance().updateIsExpiredById(context, attachment)
                    }
                    vo.setIsExpired(true)
                    vo.status = AttachmentListAdapterVo.Status.NORMAL
                    viewModel._attachmentDownloadState.emit(BulletinInfoFragmentViewModel.AttachmentDownloadState.AttachmentExpired)
                    return
                }
            }
        }

        vo.status = AttachmentListAdapterVo.Status.NORMAL
        viewModel._attachmentDownloadState.emit(BulletinInfoFragmentViewModel.AttachmentDownloadState.DownloadSuccess(vo))
    }
}
