/*
 * Supplies group details to the big headshot loader: the local path is derived from the group id,
 * a file is usable only if it exists, and the download URL is the group icon URL.
 */
package com.ixvinix.talrenor.ui.friend.component

import android.content.Context
import files.FileUtils
import java.io.File

class GroupBigHeadShotLoadHelper : AbsBigHeadShotLoadHelper<HeadShotType.Group>() {
	
	override fun getFilePath(context: Context, headShotType: HeadShotType.Group): String {
		return FileUtils.getGroupHeadShotPath(context, headShotType.groupObject.groupId)
	}
	
	override fun canUseBitmap(file: File, headShotType: HeadShotType.Group): Boolean {
		return file.exists()
	}
	
	override fun getUrl(headShotType: HeadShotType.Group): String {
		return headShotType.groupObject.groupIconUrl
	}
	
}
