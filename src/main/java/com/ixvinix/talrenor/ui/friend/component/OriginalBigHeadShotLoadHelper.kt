/*
 * Loads a user's original big head shot. The URL comes from the user's domainIp and userId.
 * Persistent head shots map to the user's photo path and can be reused when that file exists.
 * Non-persistent ones get a temp .jpg path and canUseBitmap always refuses them.
 */
package com.ixvinix.talrenor.ui.friend.component

import android.content.Context
import files.FileUtils
import app.util.AppUtils
import java.io.File

class OriginalBigHeadShotLoadHelper : AbsBigHeadShotLoadHelper<HeadShotType.User>() {
    override fun canUseBitmap(file: File, headShotType: HeadShotType.User): Boolean {
        return file.exists() && headShotType.isPersistence
    }

    override fun getFilePath(context: Context, headShotType: HeadShotType.User): String {
        return if (headShotType.isPersistence) {
            FileUtils.getUserPhotoPath(context, headShotType.userId)
        } else {
            FileUtils.getTempFilePath(context, "photo", ".jpg")
        }
    }

    override fun getUrl(headShotType: HeadShotType.User): String {
        return AppUtils.buildHeadshotUrl(
            headShotType.domainIp,
            headShotType.userId
        )
    }
}
