/*
 * Downloads the fragment's video to its movies path on the IO dispatcher and returns a code for
 * the caller to turn into a message. A URL with a query string is split: the part before "?" is
 * the request target and the part after it is written as the request body. A 200 response is
 * streamed to disk in 1024-byte chunks, with progress pushed to the fragment on the main thread at
 * most every 100 ms. Any exception deletes the partly written file, and the finally block closes
 * the streams and disconnects on each path through the try.
 */
package app.ui.coroutine

import android.text.TextUtils
import com.ixvinix.talrenor.global.component.ChatShareHelper
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.video.fragment.VideoPlayerFragment
import files.FileUtils
import extensions.FragmentArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.util.HashMap
import com.ixvinix.talrenor.global.component.ImageFileUtil

/**
 * Runs on the IO dispatcher. Returns null when the path is non-empty and ImageFileUtil.fileExists(path) holds.
 * Returns -1 when there is no URL or path, or no connection. Otherwise it returns the HTTP status,
 * or -1 if a failure happened before the status was read or while the file was being saved.
 */
suspend fun VideoPlayerFragment.doDownload(): Int? = withContext(Dispatchers.IO) {
    var downloadedBytes = 0
    val fileName = fileName
    val path = FileUtils.getMoviesPath(fileName)
    // A null path short-circuits here, so path!! is evaluated only for a non-empty path; a null
    // path then falls through to the final -1.
    if (TextUtils.isEmpty(path) || !ImageFileUtil.fileExists(path!!)) {
        val params = HashMap<String, String>()
        params["sessionkey"] = AppPreferences2.getSessionId()
        val url = fileUrl?.getVideoUrl()

        if (url != null && path != null) {
            ChatShareHelper.ensureDirectory(path)
            var httpPostUrl = url
            // Example: "a/v?id=5&k=2" gives the target "a/v", and "id=5&k=2" is sent as the body.
            val isPost = url.contains("?")
            if (isPost) {
                httpPostUrl = url.substring(0, url.indexOf("?"))
            }
            var `is`: InputStream? = null
            var bis: BufferedInputStream? = null
            var fos: FileOutputStream? = null
            var httpRequest: HttpRequest? = null
            var responseCode = -1
            try {
                FragmentArgs.getTag(this@doDownload)
                val request = HttpRequest.create(httpPostUrl, params, true)
                request.setHeader(
                    "sessionkey",
                    AppPreferences2.getSessionId(),
                )
                request.setConnectTimeout(8000)
                request.setReadTimeout(15000)
                httpRequest = request
                // A null connection returns -1 at once; the finally block still runs and
                // disconnects the request.
                val connection = request.connect() ?: return@withContext -1
                if (isPost) {
                    // The query part of the URL is sent as the request body
                    var dataOutputStream: DataOutputStream? = null
                    try {
                        dataOutputStream = DataOutputStream(connection.outputStream)
                        val contentArray = url.substring(url.indexOf("?") + 1)
                        dataOutputStream.writeBytes(contentArray)
                        dataOutputStream.flush()
                    } finally {
                        try {
                            dataOutputStream?.close()
                        } catch (e: Exception) {
                            LogUtil.e(TAG, e.message ?: "")
                        }
                    }
                }
                // The status is read only after the body has been written, because the request
                // body must be sent before the response can be read.
                responseCode = connection.responseCode
                val totalSize = connection.contentLength
                // A 200 is saved, also with an unknown Content-Length (-1). Other results are
                // returned with no file written. totalSize is also the progress total.
                val isDownloadable = responseCode == HttpURLConnection.HTTP_OK
                if (isDownloadable) {
                    `is` = connection.inputStream
                    val bufferSize = 1024
                    bis = BufferedInputStream(`is`, bufferSize)
                    fos = FileOutputStream(path)
                    val byteBuffer = ByteArray(bufferSize)
                    var byteCount: Int
                    var lastImageTime = System.currentTimeMillis()
                    // also{} keeps each read's count, and read returns -1 only at end of stream,
                    // so only the bytes actually received are written.
                    while (bis.read(byteBuffer).also { byteCount = it } != -1) {
                        fos.write(byteBuffer, 0, byteCount)
                        downloadedBytes += byteCount
                        val nowTime = System.currentTimeMillis()
                        // Progress is reported at most every 100 ms
                        if ((nowTime - lastImageTime) > 100) {
                            withContext(Dispatchers.Main) {
                                showImageProgress(
                                    downloadedBytes.toLong(),
                                    totalSize.toLong()
                                )
                            }
                            lastImageTime = nowTime
                        }
                        // On cancellation this throws a CancellationException, which the catch
                        // below handles like any other exception by deleting the partial file.
                        ensureActive()
                    }
                }
                // Non-200 codes such as 204 reach here without any output file having been opened.
                return@withContext responseCode
            } catch (e: java.lang.Exception) {
                LogUtil.e(TAG, e.message ?: "")
                // Without this deletion, the existence check at the top would treat a partial file
                // as already saved and return null on the next attempt.
                val downloadingFile: File = File(path)
                if (downloadingFile.exists()) {
                    downloadingFile.delete()
                }
                return@withContext -1
            } finally {
                try {
                    fos?.close()
                    bis?.close()
                    `is`?.close()
                    httpRequest?.disconnect()
                } catch (e: Exception) {
                    LogUtil.e(TAG, e.message ?: "")
                }
            }
        }
    } else {
        return@withContext null
    }
    // Reached only when the URL or the path is null.
    return@withContext -1
}
