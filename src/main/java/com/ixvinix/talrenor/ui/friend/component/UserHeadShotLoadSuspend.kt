/*
 * Clears a user's stored head shot and its temp file, then reloads the original through
 * originalLoadHelper with isPersistence set to false; cancellation is rethrown and other errors
 * are logged.
 */
package com.ixvinix.talrenor.ui.friend.component

import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import files.FileUtils
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun BigHeadShotFragmentViewModel.userHeadShotLoadSuspend(
  memberMsisdn: String?, userId: String
) {
  try {
    val context = appContextRef.get() ?: return
    ImageFileUtil.deleteFileAtPath(FileUtils.getUserHeadShotFile(context, userId))
    ImageFileUtil.deleteFileAtPath(FileUtils.getUserHeadShotTempFile(context, userId))
    // The old files are removed even when no msisdn is given; in that case no reload follows.
    if (memberMsisdn.isNullOrEmpty()) return
    originalLoadHelper.load(context, HeadShotType.User(memberMsisdn, userId, isPersistence = false))
  } catch (e: CancellationException) {
    throw e
  } catch (e: Exception) {
    LogUtil.e(LogTag, "userHeadShotLoad exception: ", e)
  }
}
