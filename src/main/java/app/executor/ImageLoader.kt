package app.executor

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.ixvinix.talrenor.MPlusApplication
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import java.io.File

/**
 * The app's picture loader, a Picasso: getInstance() is the shared one; createRequestManager makes
 * one whose downloads are cached under a folder of its own, and release() shuts such a one down.
 */
class ImageLoader(private val picasso: Picasso, private val shared: Boolean) {

    fun load(url: String?): RequestCreator = picasso.load(url?.takeIf { it.isNotEmpty() })

    /** Shows url in imageView, defaultResId while it loads and when it fails. */
    fun load(url: String?, imageView: ImageView, defaultResId: Int) {
        load(url).placeholder(defaultResId).error(defaultResId).into(imageView)
    }

    fun displayImage(url: String?, imageView: ImageView, defaultResId: Int) {
        load(url, imageView, defaultResId)
    }

    /** Drops the memory copy of uri, so the next load fetches it again. */
    fun evict(uri: Uri) {
        picasso.invalidate(uri)
    }

    fun release() {
        if (!shared) {
            picasso.shutdown()
        }
    }

    companion object {
        private var instance: ImageLoader? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): ImageLoader =
            instance ?: ImageLoader(Picasso.Builder(MPlusApplication.instance).build(), true).also { instance = it }

        @JvmStatic
        fun get(): ImageLoader = getInstance()

        /** A loader whose downloads are kept in cachePath (the shared one when cachePath is null). */
        @JvmStatic
        fun createRequestManager(context: Context, cachePath: String?): ImageLoader {
            if (cachePath == null) {
                return getInstance()
            }
            val downloader = OkHttp3Downloader(File(cachePath), 10L * 1024 * 1024)
            return ImageLoader(Picasso.Builder(context.applicationContext).downloader(downloader).build(), false)
        }
    }
}
