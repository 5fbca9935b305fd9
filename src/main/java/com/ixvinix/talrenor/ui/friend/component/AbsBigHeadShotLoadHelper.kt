/*
 * Base class for loading a large headshot. Subclasses supply the URL, the local file path and a
 * check on whether a stored file can be used. This class downloads to that path, formats progress
 * text and decodes a bitmap sized to the window width. Load states go out on a shared flow that
 * callers collect.
 */
package com.ixvinix.talrenor.ui.friend.component

import android.content.Context
import android.graphics.Bitmap
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import imaging.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext
import files.FileUtils
import java.io.File
import java.io.IOException

abstract class AbsBigHeadShotLoadHelper<T : HeadShotType> {

    /**
     * The flow keeps no replay, so a state emitted while nothing is collecting is lost; collectors
     * must subscribe before a load runs.
     */
    val _loadHeadShotState = MutableSharedFlow<LoadBigHeadShotState>()

    val loadBigHeadShotState: SharedFlow<LoadBigHeadShotState> = _loadHeadShotState

    abstract fun getUrl(headShotType: T): String?
    abstract fun getFilePath(context: Context, headShotType: T): String
    abstract fun canUseBitmap(file: File, headShotType: T): Boolean

    /**
     * Reports Loading, then Success with the decoded headshot, or Fail (see
     * loadBigHeadShotSuspend); a usable cached file is not downloaded again.
     */
    suspend fun load(context: Context, headShotType: T) = withContext(Dispatchers.IO) {
        loadBigHeadShotSuspend(context, headShotType)
    }

    /**
     * An IOException is caught and the file is still returned, so the caller's usability check
     * decides. Only a 200 result with an existing file reports that file's length as both
     * downloaded and total, so a 2048-byte file gives onProgress(2048, 2048). Any other result
     * reports (0, 0) again. After a caught IOException the final progress call is skipped, and
     * other exception types propagate.
     */
    suspend fun download(filePath: String, url: String, onProgress: suspend (Long, Long) -> Unit): File {
        val file = File(filePath)
        try {
            ImageFileUtil.prepareFile(filePath)
            onProgress(0L, 0L)

            // 下載進度，完成時也會用到
            var downloadedBytes = 0L
            var totalBytes = 0L
            // 沒下載完整就刪掉檔案: the download deletes a partial file itself.
            if (ImageFileUtil.downloadFileWithRedirects(url, filePath) == 200 && file.exists()) {
                downloadedBytes = file.length()
                totalBytes = downloadedBytes
            }
            onProgress(downloadedBytes, totalBytes)
        } catch (e: IOException) {
            // 失敗時仍回傳檔案，由呼叫端判斷能否使用
        }
        return file
    }

    fun genProgressText(current: Long, total: Long): String {
        val totalText = FileUtils.formatFileSize(total)
        return FileUtils.formatFileSize(current) + " / " + totalText
    }

    fun resizeBitmap(filePath: String): Bitmap? {
        // Decoding is sampled against the stored window width, and the result may be null, so
        // callers must handle a missing bitmap.
        val size = AppPreferences2.getWindowWidth()
        return BitmapUtils.decodeSampledBitmap(size, filePath)
    }
}
