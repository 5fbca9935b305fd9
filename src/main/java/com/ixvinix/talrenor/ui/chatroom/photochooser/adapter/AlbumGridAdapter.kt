/*
 * Backs a grid of album covers in which each cell shows an album title and a thumbnail. Thumbnails
 * are loaded off the main thread and kept in a pixel-bounded LRU cache keyed by list position.
 * getView binds a new or reused ViewHolder and records it in a position-to-holder map. It then
 * shows the cached bitmap, or launches a coroutine that fetches one on the IO dispatcher, stores
 * it through putBitmapToCache and applies it only if the holder still shows that position. The
 * cache, the holder map and getBitmap share the adapter's own monitor as lock, and release stops
 * pending loads.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ThumbnailUtils
import android.util.Size
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.LruCache
import androidx.exifinterface.media.ExifInterface
import app.chat2.ChatDispatcher
import com.talrenor.R
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.BitmapWrapper
import imaging.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class AlbumGridAdapter(private val dispatcher: DispatcherProvider = ChatDispatcher()) :
    BaseAdapter() {

    /**
     * Stays null until setData gets a list; getCount then reports 0.
     */
    private var items: ArrayList<AlbumItem>? = null
    /**
     * Loads start on the main thread, and the SupervisorJob keeps one failed load from cancelling
     * the others.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Synchronized on the adapter, the same lock used around holders and the cache elsewhere in
     * this class.
     */
    @Synchronized
    fun getBitmap(position: Int): BitmapWrapper? {
        return mBitmapCache?.get(position)
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getItem(position: Int): Any {
        // Throws if items is null, so setData must supply a list before any position below
        // getCount is requested.
        return items!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_album_cover, null)
            holder = ViewHolder().apply {
                mPhotoImage = view.findViewById<ImageView>(R.id.photoImage)
                mTitle = view.findViewById<TextView>(R.id.albumText)
            }
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        // Records the position this holder is now bound to; the async load compares it before
        // drawing.
        holder.mPosition = position
        synchronized(this) {
            // Replaces any earlier mapping for this position, but a reused holder can still be
            // mapped under its old position too, which is why the loader checks mPosition.
            holders.delete(position)
            holders.put(position, holder)
        }
        val albumItem = getItem(position) as AlbumItem
        holder.mTitle?.text = albumItem.albumTitle
        val bitmapWrapper: BitmapWrapper? = getBitmap(position)
        // Clears the image left from the holder's previous position so it doesn't show while the
        // new thumbnail loads.
        holder.mPhotoImage?.setImageBitmap(null)
        // A missing or recycled wrapper triggers a reload.
        if (bitmapWrapper == null ||  bitmapWrapper.isRecycled==true) {

            // The application context is captured so the coroutine does not keep the parent view's
            // context.
            val context = parent.context.applicationContext
            scope.launch {
                val bitmap = getOrCreateThumbnail(context, albumItem) ?: return@launch
                // If another load for this position finished first, its bitmap is used and this
                // one is recycled; null means there is no cache.
                val cached = putBitmapToCache(position, BitmapWrapper(bitmap)) ?: return@launch
                // The holder may have been recycled for another position meanwhile
                val target = getViewHolderForPosition(position)
                if (target != null && target.mPosition == position) {
                    target.mPhotoImage?.setImageBitmap(cached.mBitmap)
                }
            }
        } else {
            holder.mPhotoImage?.setImageBitmap(bitmapWrapper.mBitmap)
        }
        return view

    }

    /**
     * Maps each position to the holder last bound to it; the loader reads it to find the cell to
     * update.
     */
    private val holders: SparseArray<ViewHolder> = SparseArray<ViewHolder>()

    internal fun getViewHolderForPosition(position: Int): ViewHolder? {
        synchronized(this) {
            return holders.get(position)
        }
    }

    /**
     * Stores the wrapper unless a live, different one is already cached for the position;
     * in that case the new wrapper is recycled and the cached one is returned.
     */
    internal fun putBitmapToCache(position: Int, wrapper: BitmapWrapper): BitmapWrapper? {
        synchronized(this) {
            val cache = mBitmapCache ?: return null
            val cached = cache.get(position)
            // Example: two getView calls for position 5 start two loads; the first stores wrapper
            // A, and the second finds A live and different from its own B, recycles B and returns
            // A.
            if (cached != null && !cached.isRecycled && cached != wrapper) {
                wrapper.recycle()
                return cached
            }
            cache.put(position, wrapper)
            return wrapper
        }
    }

    /**
     * Runs on the IO dispatcher and falls back to decoding from the file path when the content
     * resolver gives no thumbnail.
     */
    internal suspend fun getOrCreateThumbnail(context: Context, item: AlbumItem): Bitmap? =
        withContext(Dispatchers.IO) {
            retrieveThumbnail(context, item, thumbnailSize) ?: createThumbnail(item)
        }

    private fun retrieveThumbnail(context: Context, item: AlbumItem, size: Size): Bitmap? {
        // Any exception from loadThumbnail yields null, so createThumbnail is tried instead.
        return try {
            // Types other than image and video get no resolver thumbnail.
            when (item.type) {
                AlbumItem.TYPE_IMAGE -> context.contentResolver.loadThumbnail(item.uri, size, null)
                AlbumItem.TYPE_VIDEO -> context.contentResolver.loadThumbnail(item.uri, size, null)
                else -> null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Decodes from realPath: images are sampled down and then rotated, while videos go to
     * ThumbnailUtils and return without rotation; null when nothing could be decoded.
     */
    private fun createThumbnail(item: AlbumItem): Bitmap? {
        val realPath = item.realPath
        val type = item.type
        var bitmap: Bitmap? = null
        if (type == AlbumItem.TYPE_IMAGE) {
            val lastIndexOf = realPath.lastIndexOf(".")
            // A path with no dot yields no image thumbnail.
            if (lastIndexOf >= 0) {
                var decoded: Bitmap? = null
                // Only a JPG extension, in any case, tries the EXIF route; other images go
                // straight to the descriptor decode below.
                if (realPath.substring(lastIndexOf + 1).uppercase() == "JPG") {
                    val exifThumbnail: ByteArray? = try {
                        ExifInterface(realPath).thumbnail
                    } catch (e: IOException) {
                        null
                    }
                    val fileOptions = BitmapFactory.Options()
                    val exifOptions = BitmapFactory.Options()
                    var exifWidth = 0
                    if (exifThumbnail != null) {
                        // A bounds-only decode fills outWidth and outHeight without allocating
                        // pixels, so the sample size can be computed first.
                        exifOptions.inJustDecodeBounds = true
                        BitmapFactory.decodeByteArray(exifThumbnail, 0, exifThumbnail.size, exifOptions)
                        exifOptions.inSampleSize = BitmapUtils.computeSampleSize(exifOptions, 320, 196608)
                        exifWidth = exifOptions.outWidth / exifOptions.inSampleSize
                    }
                    fileOptions.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(realPath, fileOptions)
                    fileOptions.inSampleSize = BitmapUtils.computeSampleSize(fileOptions, 320, 196608)
                    val fileWidth = fileOptions.outWidth / fileOptions.inSampleSize
                    // Use the embedded EXIF thumbnail when it is at least as wide as the sampled file
                    decoded = if (exifThumbnail != null && exifWidth >= fileWidth) {
                        exifOptions.inJustDecodeBounds = false
                        BitmapFactory.decodeByteArray(exifThumbnail, 0, exifThumbnail.size, exifOptions)
                    } else {
                        fileOptions.inJustDecodeBounds = false
                        BitmapFactory.decodeFile(realPath, fileOptions)
                    }
                }
                // Reached when the image is not a JPG or the JPG decode returned null.
                if (decoded == null) {
                    var stream: FileInputStream? = null
                    try {
                        stream = FileInputStream(realPath)
                        val fd = stream.fd
                        val options = BitmapFactory.Options()
                        options.inSampleSize = 1
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFileDescriptor(fd, null, options)
                        // An outWidth or outHeight of -1 means the bounds decode failed, so the
                        // full decode is skipped.
                        if (!options.mCancel && options.outWidth != -1 && options.outHeight != -1) {
                            options.inSampleSize = BitmapUtils.computeSampleSize(options, 320, 196608)
                            options.inJustDecodeBounds = false
                            options.inDither = false
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888
                            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options)
                        }
                    } catch (e: IOException) {
                        // no thumbnail
                    } catch (e: OutOfMemoryError) {
                        // no thumbnail
                    } finally {
                        // Close errors are ignored, since any bitmap has already been decoded.
                        try { stream?.close() } catch (e: IOException) { }
                    }
                } else {
                    bitmap = decoded
                }
            }
        } else if (type == AlbumItem.TYPE_VIDEO) {
            return try {
                // Videos return here, so the rotation step below applies only to images.
                ThumbnailUtils.createVideoThumbnail(File(realPath), thumbnailSize, null)
            } catch (e: IOException) {
                null
            }
        }
        if (bitmap != null) {
            // Degrees come from BitmapUtils for the path; for example, 90 yields a bitmap with
            // width and height swapped.
            val degrees = BitmapUtils.getRotationDegrees(realPath)
            if (degrees != 0) {
                val matrix = Matrix()
                matrix.postRotate(degrees.toFloat())
                val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                // createBitmap can hand back the source itself; only a new bitmap replaces it.
                if (bitmap != rotated) {
                    bitmap = rotated
                }
            }
        }
        return bitmap
    }


    fun release() {
        // Evicting calls entryRemoved, which does nothing, so bitmaps are not recycled here; after
        // cancel, loads launched on this scope do not run.
        mBitmapCache?.evictAll()
        scope.cancel()
    }

    /**
     * Target size passed to both loadThumbnail and createVideoThumbnail.
     */
    private val thumbnailSize = Size(256, 256)
    /**
     * Keyed by list position, so an entry belongs to a position rather than to an album.
     */
    var mBitmapCache: LruCache<Int, BitmapWrapper>? = null;
    init {

        // Budget in pixels scaled by display density; at density 2.0 it is 6,291,456 pixels, room
        // for 96 thumbnails of 256×256.
        val cache: Int = (3_145_728 * AppPreferences2.getDisplayDensity()).toInt()

        // The cache size is counted in pixels, see sizeOf.
        val cacheSize = cache
        mBitmapCache = object : LruCache<Int, BitmapWrapper>(cacheSize) {
            override fun sizeOf(position: Int, bitmapWrapper: BitmapWrapper): Int {
                val width=bitmapWrapper.width
                val height=bitmapWrapper.height
                return (width * height)
            }

            // Removed or replaced wrappers are left untouched; nothing is recycled on removal.
            override fun entryRemoved(
                evicted: Boolean,
                key: Int,
                oldValue: BitmapWrapper,
                newValue: BitmapWrapper?
            ) {
            }


        }
    }

    /**
     * Copies the list so later changes to the caller's list don't reach the adapter; it neither
     * notifies observers nor touches the cache.
     */
    fun setData(albumItems: List<AlbumItem>?) {
        items = if (albumItems != null) {
            ArrayList(albumItems)
        } else {
            null
        }
    }


    /**
     * Per-cell views plus the position the cell was last bound to.
     */
    class ViewHolder {
        var mPhotoImage: ImageView? = null
        var mTitle: TextView? = null
        var mPosition = 0
    }

    companion object
}
