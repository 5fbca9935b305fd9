/*
 * Forces a fresh group head shot by deleting the group's stored head shot file and asking
 * groupLoadHelper to load it again; cancellation is rethrown, and any other failure is only
 * logged.
 */
package com.ixvinix.talrenor.ui.friend.component

import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.group.component.GroupObject
import files.FileUtils
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun BigHeadShotFragmentViewModel.groupHeadShotLoadSuspend(groupObject: GroupObject) {
  try {
    // Without a live application context, nothing is deleted or loaded.
    val context = appContextRef.get() ?: return
    ImageFileUtil.deleteFileAtPath(FileUtils.getGroupHeadShotFile(context, groupObject.groupId))
    groupLoadHelper.load(context, HeadShotType.Group(groupObject))
  } catch (e: CancellationException) {
    throw e
  } catch (e: Exception) {
    LogUtil.e(LogTag, "groupHeadShotLoad exception: ", e)
  }
}
