package util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.util.AppUtils
import com.ixvinix.talrenor.global.component.ImageFileUtil
import java.io.File

/**
 * A member's head shot kept in a folder of its own (the enterprise profile keeps its big head
 * shots apart): the file userId.jpg there, fetched from the head shot server when it is missing or
 * empty. Runs on the calling thread.
 */
class ImageUtil(private val context: Context) {

    fun getHeadShotBitmap(userId: String, folder: String, isSmall: Boolean): Bitmap? {
        val path = folder + File.separator + userId + ".jpg"
        val file = File(path)
        if (!file.exists() || file.length() <= 0) {
            val url = if (isSmall) AppUtils.buildSmallHeadshotUrl(null, userId) else AppUtils.buildHeadshotUrl(null, userId)
            ImageFileUtil.postAndDownloadFile(url, path, null)
        }
        return if (file.exists() && file.length() > 0) BitmapFactory.decodeFile(path) else null
    }
}
