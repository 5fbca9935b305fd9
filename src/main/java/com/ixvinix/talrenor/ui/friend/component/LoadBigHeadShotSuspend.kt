/*
 * Drives one head shot load through _loadHeadShotState: Loading first, then progress updates, then
 * a single Success or Fail. It uses the file at getFilePath when canUseBitmap accepts it,
 * downloads it otherwise, and resizes the result into a bitmap.
 */
package com.ixvinix.talrenor.ui.friend.component

import android.content.Context
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun <T : HeadShotType> AbsBigHeadShotLoadHelper<T>.loadBigHeadShotSuspend(context: Context, type: T) {
    // Resetting to zero progress lets a collector clear any earlier result before work starts.
    _loadHeadShotState.emit(LoadBigHeadShotState.Loading(currentBytes = 0L, totalBytes = 0L, text = genProgressText(current = 0L, total = 0L)))
    try {
        val filePath = getFilePath(context, type)
        val url = getUrl(type)
        // Without a target path there is nowhere to read or download to, so the load ends at once.
        if (filePath.isNullOrEmpty()) {
            _loadHeadShotState.emit(LoadBigHeadShotState.Fail(headShotType = type))
            return
        }
        val headShotFile = File(filePath)
        // An existing file is reused only when canUseBitmap accepts it, which skips the download.
        var file: File? = headShotFile.takeIf { f -> canUseBitmap(f, type) }
        if (file == null) {
            // A null url is passed on as an empty string; each progress callback emits a fresh
            // Loading state.
            file = download(filePath, url ?: "") { currentSize, sumSize ->
                _loadHeadShotState.emit(LoadBigHeadShotState.Loading(currentBytes = currentSize, totalBytes = sumSize, text = genProgressText(current = currentSize, total = sumSize)))
            }
        }
        // A null or missing download result skips this block and reaches the Fail below.
        file?.takeIf { f -> f.exists() }?.let { headShotFile ->
            val filePath = headShotFile.absolutePath
            // A null bitmap means the file could not be resized or decoded, so the load fails.
            val bitmap = resizeBitmap(filePath)
            if (bitmap == null) {
                _loadHeadShotState.emit(LoadBigHeadShotState.Fail(headShotType = type))
                return
            }
            _loadHeadShotState.emit(LoadBigHeadShotState.Success(bitmap))
            return
        }
        _loadHeadShotState.emit(LoadBigHeadShotState.Fail(headShotType = type))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any other exception still ends in Fail, so the state never stays stuck on Loading.
        _loadHeadShotState.emit(LoadBigHeadShotState.Fail(headShotType = type))
    }
}
