/*
 * Produces a preview bitmap for one attachment off the main thread. Local picks are decoded
 * straight from their content URI. Server attachments are read from a per-target cache file, which
 * is first downloaded with the session key when it is missing or empty. A 204 or 404 reply marks
 * the attachment expired in the database, in the view object and in the result, so the caller can
 * show a hint instead of an image.
 */
package com.ixvinix.talrenor.ui.bulletin.component

import android.content.Context
import android.graphics.Bitmap
import app.bulletin.AttachmentType
import com.ixvinix.talrenor.bulletin.dao.AttachmentDao
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import imaging.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import files.FileUtils
import java.io.File

class AttachmentImageDecoder(val context: Context, val targetId: String) {

    private val tagName = "AttachmentImageDecoder"

    /**
     * Runs the blocking decode and any download on the IO dispatcher, and returns the result to
     * the caller's own dispatcher.
     */
    suspend fun decode(position: Int, vo: AttachmentListAdapterVo): ImageDecodeResult = withContext(Dispatchers.IO) {
        getImageDecodeResult(position, vo)
    }

    private fun getImageDecodeResult(position: Int, vo: AttachmentListAdapterVo): ImageDecodeResult {
        // The position is carried back so the caller can tie the result to its row.
        val result = ImageDecodeResult(position, null, false)
        LogUtil.d(tagName, "type: ${vo.type}")
        val bitmap: Bitmap?
        if (vo.type == AttachmentType.LOCAL) {
            bitmap = BitmapUtils.decodeScaledUri(context, vo.localImageUri, 1280)
        } else {
            val filePath = FileUtils.getAttachmentDir(context, targetId) + vo.saveFilename
            var file = File(filePath)
            // An empty file counts as absent, so a zero-length leftover triggers a fresh download.
            if (!file.exists() || file.length() <= 0L) {
                val headers = HashMap<String, String>()
                headers["sessionkey"] = AppPreferences2.getSessionId()
                val code = ImageFileUtil.postAndDownloadFile(vo.previewUrl, filePath, headers)
                if (code != 204 && code != 404) {
                    file = File(filePath)
                    if (file.exists() && file.length() > 0L) {
                        LogUtil.d(tagName, "download completed")
                    }
                } else {
                    // 204/404: the attachment is no longer available on the server
                    AttachmentDao.getInstance().updateIsExpiredById(context, vo.id, true)
                    vo.setIsExpired(true)
                    result.isExpired = true
                }
            }
            bitmap = BitmapUtils.decodeScaledFile(640, filePath)
            if (bitmap == null) {
                // A file that fails to decode is removed, so the next call downloads it again.
                file.delete()
            }
        }
        result.bitmap = bitmap
        return result
    }

    data class ImageDecodeResult(
        val position: Int,
        var bitmap: Bitmap?,
        var isExpired: Boolean = false
    )
}
