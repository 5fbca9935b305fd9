/*
 * Produces the bitmap shown for a video message keyed by mExtra. A cached bitmap that is not
 * recycled is returned first. Otherwise the file at the video path is decoded if it has data. If
 * not, the image at iconUrl is fetched with the session key header, written to that path and then
 * decoded.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.decoder

import android.content.Context
import android.graphics.Bitmap
import app.util.StringHelpers
import android.text.TextUtils
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2 as AppPreferences
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import app.collation.LazyFactory
import files.FileUtils
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class VideoDecodeRequest(context: Context, adapter: ChatRoomAdapter) : PhotoDecodeRequest(context, adapter) {
    /**
     * Server-relative path appended to the base URL for the fetch.
     */
    var iconUrl: String? = null

    public override fun handleDecode(): Bitmap? {
        // handle image content
        if (TextUtils.isEmpty(mExtra)) return null

        val bmp = mAdapter.getPhotoBitmap(mExtra)
        if (bmp != null && !bmp.isRecycled) return bmp

        val vPath = FileUtils.getVideoPath(mContext, mExtra)
        if (TextUtils.isEmpty(vPath)) return null

        val video = File(vPath)
        if (video.exists() && video.length() > 0) {
            val b = LazyFactory.decodeBitmap(vPath, null)
            return b
        } else {
            val url = StringHelpers.concat(ServerUrls.getBaseUrl(), iconUrl)

            var hr: HttpRequest? = null
            var fos: FileOutputStream? = null
            var `is`: InputStream? = null

            val buf = ByteArray(1024)
            var len = 0

            try {
                // Removes an empty leftover so the stream writes a fresh file.
                if (video.exists()) video.delete()

                hr = HttpRequest.create(url)
                hr!!.setHeader("sessionkey", AppPreferences.getSessionId())
                // 8000 and 15000 are passed as the connect and read timeouts, so a stalled server
                // ends in the catch below.
                hr.setConnectTimeout(8000)
                hr.setReadTimeout(15000)

                `is` = hr.connect().inputStream
                fos = FileOutputStream(video)

                // Copies in 1024-byte chunks until read returns -1 at end of stream; the lambda
                // assigns len and yields it for the comparison.
                while ({ len = `is`!!.read(buf);len }() != -1) {
                    fos!!.write(buf, 0, len)
                }
            } catch (e: Exception) {

                // On any failure the partial file is removed, so no truncated file stays at the
                // path.
                if (video.exists()) video.delete()
            } finally {
                // The streams are closed and the connection released after both success and
                // failure.
                closeQuietly(`is`)
                closeQuietly(fos)
                if (hr != null) hr!!.disconnect()
            }

            // decoded whether or not the download succeeded
            val b = LazyFactory.decodeBitmap(vPath, null)
            return b
        }
    }

    companion object {
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                    e.message
                }

            }
        }
    }
}
