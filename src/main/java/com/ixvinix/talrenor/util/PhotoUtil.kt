package com.ixvinix.talrenor.util

import android.content.Context
import android.graphics.Bitmap
import app.collation.LazyFactory
import com.ixvinix.talrenor.preference.AppPreferences2
import files.FileUtils
import java.io.File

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
}
