/*
 * Prepares picked images for upload by rescaling them and re-encoding them as JPEG into a
 * per-group temporary directory, and clears that directory afterwards. getUploadFile returns the
 * written path, or null when decoding, writing or compression fails.
 */
package com.ixvinix.talrenor.ui.bulletin.component

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.ixvinix.talrenor.global.component.LogUtil
import imaging.BitmapUtils
import files.FileUtils
import java.io.File
import java.io.FileOutputStream

object AttachmentImageProcessor {
    fun getUploadFile(context: Context, groupId: String, uri: Uri, targetSize: Int, compressRate: Int): String? {
        val bitmap = BitmapUtils.decodeScaledUri(context, uri, targetSize) ?: return null
        try {
            // Swaps "~" for "_", keeps the text before the first dot and appends .jpg, so
            // "a~b.v2.png" becomes "a_b.jpg".
            val name = FileUtils.getUriFileName(context, uri)?.replace("~", "_")?.split(".")?.firstOrNull()?.plus(".jpg")
            val dir = FileUtils.getBulletinTempDir(context, groupId)
            var filePath = dir + name
            // A name already taken, e.g. by a picture of the same name from another folder, gets a
            // number ("1_a.jpg"), so no earlier attachment's file is replaced.
            var i = 1
            while (File(filePath).exists()) filePath = dir + (i++) + "_" + name
            LogUtil.d("AttachmentImageProcessor", "upload file: $filePath")
            val compressed = FileOutputStream(filePath).use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressRate, stream)
            }
            return if (compressed) filePath else null
        } catch (ex: Exception) {
            LogUtil.d("AttachmentImageProcessor", ex.message)
            return null
        } finally {
            // Once the decode has succeeded, the bitmap is recycled on every path, including after
            // a failed write.
            bitmap.recycle()
        }
    }

    fun deleteTempFile(context: Context, groupId: String) {
        File(FileUtils.getBulletinTempDir(context, groupId)).let { dir ->
            dir.listFiles()?.forEach {
                // Only entries directly inside the directory are deleted before the directory
                // itself.
                it.delete()
            }
            dir.delete()
        }
    }
}
