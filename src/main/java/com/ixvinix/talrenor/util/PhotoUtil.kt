package com.ixvinix.talrenor.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.account.MemberManager
import app.util.AppUtils
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.ImageFileUtil
import app.collation.LazyFactory
import com.ixvinix.talrenor.preference.AppPreferences2
import files.FileUtils
import java.io.File
import kotlin.concurrent.thread

/** Loading of the signed-in user's photos. */
object PhotoUtil {

    /**
     * The signed-in user's headshot as stored on this device (the big file, else the small one);
     * null when the user has none, so the screen shows its default picture.
     */
    @JvmStatic
    fun loadHeadShot(context: Context): Bitmap? {
        if (AppPreferences2.getHeadshot() <= 0) return null
        val userId = AppPreferences2.getUserId()
        for (path in listOf(FileUtils.getBigHeadshotPath(context, userId), FileUtils.getSmallHeadshotPath(context, userId))) {
            if (File(path).length() > 0) {
                LazyFactory.decodeFileSafely(path, null)?.let { return it }
            }
        }
        return null
    }

    /** Receives a member's big headshot: null when the member has none. */
    interface OnLoadBigHeadListener {
        fun onLoadBitmap(bmp: Bitmap?)
    }

    /**
     * A member's big headshot, off the caller's thread: the file kept for it, fetched from the
     * member's server when missing; null for a member without a headshot (number 0).
     */
    @JvmStatic
    fun getBigHead(userId: String, headshotNo: Int, listener: OnLoadBigHeadListener) {
        thread {
            var bitmap: Bitmap? = null
            if (headshotNo > 0) {
                val context = MPlusApplication.instance
                val path = FileUtils.getBigHeadShotPath(context, userId)
                if (!ImageFileUtil.fileExists(path)) {
                    MemberManager.getInstance().getMember(context, userId)?.let {
                        ImageFileUtil.downloadFileWithRedirects(AppUtils.buildHeadshotUrl(it.domainIp, userId), path)
                    }
                }
                if (ImageFileUtil.fileExists(path)) bitmap = BitmapFactory.decodeFile(path)
            }
            listener.onLoadBitmap(bitmap)
        }
    }
}
