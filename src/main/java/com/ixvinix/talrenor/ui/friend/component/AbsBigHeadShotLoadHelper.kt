package com.ixvinix.talrenor.ui.friend.component

import android.content.Context
import android.graphics.Bitmap
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.preference.EnterprisePreferences as AppPreference
import imaging.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext
import files.FileUtils
import java.io.File
import java.io.IOException

/**
 * Loads a big headshot for one headshot type and reports progress and the result through a shared
 * flow.
 */
abstract class AbsBigHeadShotLoadHelper<T : HeadShotType> {

    /**
     * This has no replay and no buffer, so emit suspends until every collector takes the value,
     * and a collector that subscribes late misses earlier states.
     */
    val _loadHeadShotState = MutableSharedFlow<HeadShotState>()

    val loadBigHeadShotState: SharedFlow<HeadShotState> = _loadHeadShotState

    abstract fun getUrl(headShotType: T): String?
    abstract fun getFilePath(context: Context, headShotType: T): String
    abstract fun canUseBitmap(file: File, headShotType: T): Boolean
    suspend fun load(context: Context, headShotType: T) = withContext(Dispatchers.IO) {

        val filePath = getFilePath(context, headShotType)
        val file = File(filePath)

        // A cached file is used only if it exists and the subclass accepts it; otherwise it is
        // downloaded again.
        if (file.exists() && canUseBitmap(file, headShotType)) {
            // 有圖直接用
            _loadHeadShotState.emit(HeadShotState.Loaded(resizeBitmap(filePath)))
        } else {
            // 沒圖無效重新load
            val url = getUrl(headShotType)
            // With no URL and no usable file nothing is emitted, so collectors keep their last
            // state.
            if (url != null) {
                download(filePath, url) { current, total ->
                    _loadHeadShotState.emit(HeadShotState.ImageLoading(genProgressText(current, total)))
                }
                // Loaded is emitted even after a failed download; resizeBitmap may then return
                // null, and collectors must handle that.
                _loadHeadShotState.emit(HeadShotState.Loaded(resizeBitmap(filePath)))
            }
        }
    }

    /**
     * Download failures never throw out of here; the file is always returned, and a partial file
     * is deleted.
     */
    private suspend fun download(filePath: String, url: String, onProgress: suspend (Long, Long) -> Unit): File {
        val file = File(filePath)
        try {
            ImageFileUtil.prepareFile(filePath)
            // Emits a 0 / 0 progress state before the first byte arrives.
            onProgress(0L, 0L)

            // 下載進度，完成時也會用到
            var downloadedBytes = 0L
            // Total stays 0 if no progress is reported, and then the completion check keeps the
            // file.
            var totalBytes = 0L
            val sessionId = AppPreference.getSessionId()
            ImageFileUtil.downloadFileWithRedirects(
                url,
                null,
                false,
                sessionId,
                {
                    // 沒下載完整就刪掉檔案
                    if (totalBytes > 0L && downloadedBytes < totalBytes) {
                        // Deleted only when a size is known and fewer bytes arrived, for example
                        // 300 of 1000.
                        file.delete()
                    }
                },
                {
                    file.delete()
                },
                filePath,
                { current, total ->
                    downloadedBytes = current
                    totalBytes = total
                    onProgress(current, total)
                }
            )
        } catch (e: IOException) {
            // 失敗時仍回傳檔案，由呼叫端判斷能否使用
        }
        // The file may not exist here; load decodes by path whatever is left.
        return file
    }

    /**
     * Example: 512 KB of 2 MB gives the two formatted sizes joined by " / ".
     */
    fun genProgressText(current: Long, total: Long): String {
        val totalText = FileUtils.formatFileSize(total)
        return FileUtils.formatFileSize(current) + " / " + totalText
    }

    private fun resizeBitmap(filePath: String): Bitmap? {
        // Decodes down to about screen width, so a large original does not load at full size.
        val size = AppPreference.getScreenWidth()
        return BitmapUtils.decodeSampledBitmap(size, filePath)
    }
}
