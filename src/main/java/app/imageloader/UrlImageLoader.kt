package app.imageloader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.WeakHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * The app's shared image loader: shows a URL's picture in an ImageView, the default image first.
 * A remote picture is downloaded once into the cache folder (the URL made safe as a file name,
 * as FileUtils.resolveCachePath names it) and kept in memory; removeCache drops both. Only the latest request of a view is applied.
 *
 * The shrinker merged small holders into this class (told apart by classId): the APK zip entry of
 * a native library (OpenGraphManager.findLibraryEntry) and the tracking settings (clientId).
 */
class UrlImageLoader(@JvmField val classId: Int = 0) {

    /** The loaders the celebrity grid creates and releases (app.executor.ImageLoader). */
    @JvmField
    var requestManager: Any? = null

    @JvmField
    var celebrityRequestManager: Any? = null

    @JvmField
    var zipFile: ZipFile? = null

    @JvmField
    var zipEntry: ZipEntry? = null

    @JvmField
    var clientId: Any? = null

    private val memoryCache = object : LruCache<String, Bitmap>(8 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    private val pending = WeakHashMap<ImageView, String>()

    fun load(url: String?, imageView: ImageView?, defaultResId: Int) {
        show(url, imageView, defaultResId, false)
    }

    /** As load, but the picture is set only while the view's tag (when it holds a URL) is this URL. */
    fun displayImage(url: String?, imageView: ImageView?, defaultResId: Int) {
        show(url, imageView, defaultResId, true)
    }

    /** Deletes the cached file of url under cachePath and its copy in memory. */
    fun removeCache(cachePath: String?, url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        memoryCache.remove(url)
        if (cachePath != null) {
            File(cachePath + fileName(url)).delete()
        }
    }

    private fun show(url: String?, imageView: ImageView?, defaultResId: Int, matchTag: Boolean) {
        if (imageView == null) {
            return
        }
        synchronized(pending) {
            pending[imageView] = url
        }
        if (url.isNullOrEmpty()) {
            imageView.setImageResource(defaultResId)
            return
        }
        val cached = memoryCache.get(url)
        if (cached != null) {
            imageView.setImageBitmap(cached)
            return
        }
        imageView.setImageResource(defaultResId)
        val context = imageView.context.applicationContext
        executor.execute {
            val path = if (url.startsWith("file://")) url.substring(7) else context.cacheDir.absolutePath + "/" + fileName(url)
            val bitmap = decode(path, url)
            if (bitmap != null) {
                memoryCache.put(url, bitmap)
                mainHandler.post {
                    val latest = synchronized(pending) { pending[imageView] }
                    val tag = imageView.tag
                    if (latest == url && (!matchTag || tag !is String || tag == url)) {
                        imageView.setImageBitmap(bitmap)
                    }
                }
            }
        }
    }

    private fun decode(path: String, url: String): Bitmap? {
        val file = File(path)
        if (!url.startsWith("file://") && (!file.exists() || file.length() <= 0)) {
            download(if (url.startsWith("//")) "http:$url" else url, file)
        }
        return if (file.exists() && file.length() > 0) BitmapFactory.decodeFile(path) else null
    }

    /** GET url into file; a failed or partial download leaves no file. */
    private fun download(url: String, file: File) {
        val tmp = File(file.path + ".tmp" + Thread.currentThread().id)
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 8000
            connection.readTimeout = 15000
            try {
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    connection.inputStream.use { input -> tmp.outputStream().use { input.copyTo(it) } }
                    if (!tmp.renameTo(file)) {
                        tmp.delete()
                    }
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            tmp.delete()
        }
    }

    private fun fileName(url: String): String = url.replace(Regex("[^A-Za-z0-9]"), "_")

    companion object {
        private val instance = UrlImageLoader()
        private val executor: ExecutorService = Executors.newFixedThreadPool(3)
        private val mainHandler = Handler(Looper.getMainLooper())

        @JvmStatic
        fun getInstance(): UrlImageLoader = instance

        /**
         * The celebrity grid's loader with its cache at cachePath: waits on app.executor.ImageLoader
         * (celebrity part); until it stands there is none (callers check for null).
         */
        @JvmStatic
        fun createRequestManager(context: android.content.Context, cachePath: String?): Any? = null
    }
}
