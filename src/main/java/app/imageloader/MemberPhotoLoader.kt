/*
 * Loads member headshots and group icons from local files, and when a file is missing or empty it
 * first downloads into that path. All work runs on the calling thread. A headshot already on disk
 * is decoded as it is, while a fresh download is scaled to the width of the info_nophoto
 * placeholder. Group icons are always decoded at full size.
 */
package app.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils

import app.chat.Member
import app.collation.LazyFactory
import files.FileUtils
import app.util.AppUtils

import com.talrenor.R
import com.ixvinix.talrenor.global.component.ChatShareHelper
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.ui.group.component.GroupObject

import java.io.File

object MemberPhotoLoader {
    @JvmStatic
    fun loadMemberPhoto(context: Context, member: Member): Bitmap? {
        // 解析圖片的邊界，取得圖片的寬度
        val options = BitmapFactory.Options()
        // Reads only the placeholder's dimensions without decoding pixels. Its outWidth becomes
        // the target width for a downloaded photo.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(context.resources, R.drawable.info_nophoto, options)
        val bitmapWidth = options.outWidth
        val userId = member.userId
        val filePath = FileUtils.getHeadShotPath(context, userId)
        val file = File(filePath)
        // An existing non-empty file is decoded without scaling to bitmapWidth.
        if (!TextUtils.isEmpty(filePath) && file.exists() && file.length() > 0) {
            return LazyFactory.decodeBitmap(filePath, null)
        }
        ChatShareHelper.ensureDirectory(filePath!!)
        val url = AppUtils.buildHeadshotUrl(member.domainIp, userId)
        ImageFileUtil.postAndDownloadFile(url, filePath, null)
        val imgFile = File(filePath)
        // The download result is not checked directly. A failed download shows up only as a
        // missing or empty file, and that returns null.
        return if (imgFile.exists()
            && imgFile.length() > 0) {
            LazyFactory.decodeScaledBitmap(filePath, bitmapWidth, true)
        } else {
            null
        }
    }

    /**
     * A group's icon (its page's avatar): the file kept for it, fetched from the group's icon url
     * when missing or empty; null without a context or an icon. Runs on the calling thread.
     */
    fun fetchfunctionCellGroupIcon(context: Context?, item: GroupObject): Bitmap? {
        context ?: return null
        val path = FileUtils.getGroupIconPath(context, item.groupId)
        val file = File(path)
        // An empty file counts as missing. Without an icon url nothing is fetched, and the file on
        // disk decides the result.
        if ((!file.exists() || file.length() <= 0) && !TextUtils.isEmpty(item.groupIconUrl)) {
            ImageFileUtil.postAndDownloadFile(item.groupIconUrl, path, null)
        }
        return if (file.exists() && file.length() > 0) BitmapFactory.decodeFile(path) else null
    }
}
