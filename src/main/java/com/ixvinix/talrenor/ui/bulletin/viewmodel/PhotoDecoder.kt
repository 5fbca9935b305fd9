/*
 * Turns an attachment ID into a decoded Bitmap for the photo viewer and reports the outcome
 * through the viewmodel's decode state. The cache path doubles as the download target, so a
 * downloaded image is found locally on the next call. If contextRef yields null, the function
 * returns without emitting anything.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.graphics.Bitmap
import com.ixvinix.talrenor.bulletin.dao.AttachmentDao
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import app.util.StringHelpers
import android.graphics.BitmapFactory
import files.FileUtils
import app.chat.session.BulletinCache
import java.io.File
import java.net.HttpURLConnection
import java.util.HashMap

/**
 * 解碼對策<BR>
 * <li>先從暫存目錄去解碼<BR>
 * <li>找不到，則去下載原圖<BR>
 * <li>下載回應為 204 時，判別為公告圖片失效<BR>
 * <li>解碼圖片，若解碼結果為null, 則判別為解碼失敗<BR>
 */
internal suspend fun BulletinPhotoViewerFragmentViewModel.PhotoDecoder(
    attachmentId: Int,
    photoPath: String
) {
    val context = contextRef.get() ?: return
    val timeS = System.currentTimeMillis()
    val groupIxviNixCache = BulletinCache.getInstance()

    // 先從暫存目錄去解碼
    var uri :String?

    val attachmentObject =
        AttachmentDao.getInstance().getAttachmentsById(context, attachmentId)
    // Without the attachment row there is no key for the path or URL, so it fails before any file
    // access.
    if (attachmentObject == null) {
        _decodeState.emit(BulletinPhotoViewerFragmentViewModel.DecodeState.Fail)
        return
    }
    var filePath = FileUtils.getPictureDirectory(context, photoPath)
    // The cache file name is the attachment's uniqueKey appended to the picture directory for
    // photoPath.
    filePath = StringHelpers.concat(filePath, attachmentObject.uniqueKey())
    val file = File(filePath)
    var decodeBitmap: Bitmap? = null
    // A zero-length file counts as absent, so an empty file left at the path is downloaded again
    // rather than decoded.
    if (file.exists() && file.length() > 0) {
        decodeBitmap = BitmapFactory.decodeFile(filePath, null)
        uri=filePath
    } else {
        // 下載原圖
        val imageUrl = attachmentObject.attachmentUrl
        val parameters = HashMap<String, String>()
        // The session ID is sent with the download request under the sessionkey parameter.
        parameters["sessionkey"] = AppPreferences2.getSessionId()
        val statusCode = ImageFileUtil.postAndDownloadFile(imageUrl, filePath, parameters)
        // Any status other than 204 falls through to decoding whatever is at filePath, and a
        // failed decode then becomes Fail.
        if (statusCode == HttpURLConnection.HTTP_NO_CONTENT) {
            val bulletinCache = BulletinCache.getInstance()

            // The attachment is read again before it is flagged; if it is gone by now, no update
            // is made, but Expired is still emitted.
            val attachmentObject = AttachmentDao.getInstance()
                    .getAttachmentsById(context, attachmentId)
            attachmentObject?.let {
                val isExpired = true
                attachmentObject.expired = isExpired
                AttachmentDao.getInstance().updateIsExpiredById(context, attachmentObject)
            }

            _decodeState.emit(BulletinPhotoViewerFragmentViewModel.DecodeState.Expired)
            return
        }
        uri=filePath
        decodeBitmap = BitmapFactory.decodeFile(filePath, null)
    }

    // BitmapFactory.decodeFile returns null for a missing or undecodable file, which is the only
    // route to Fail once the attachment row exists.
    if (decodeBitmap != null) {
        val timeI = System.currentTimeMillis()
        val widthD = decodeBitmap!!.width
        val heightD = decodeBitmap!!.height

        _decodeState.emit(
                BulletinPhotoViewerFragmentViewModel.DecodeState.Success(
                        decodeBitmap,
                        attachmentObject,
                        uri!!
                )
        )
    } else {
        _decodeState.emit(BulletinPhotoViewerFragmentViewModel.DecodeState.Fail)
    }
}
