/*
 * Decodes images on a queue worker thread for one of three adapters, picked by which constructor
 * ran: media grid thumbnails, sticker tab icons or banner images. Each queued item goes to
 * handleItem, which branches on kind, reuses a cached bitmap that is not recycled, and otherwise
 * decodes from disk or downloads. It then posts the bitmap to the owning adapter's handler as a
 * Message. The field owner holds that adapter and is cast back by kind. createThumbnail therefore
 * works only on a grid-built instance and loadCachedImage only on a tab-built one.
 */
package app.media.decode

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Message
import android.text.TextUtils
import com.ixvinix.talrenor.global.component.ChatShareHelper
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItemGridAdapter
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.BitmapWrapper
import com.ixvinix.talrenor.ui.keypad.adapter.TabAdapter
import com.ixvinix.talrenor.ui.sticker.adapter.BannerAdapter
import app.collation.LazyFactory
import sticker.StickerSet
import files.FileUtils
import worker.QueueWorkerThread
import java.io.File

/**
 * The queue item type is Any? because each kind queues a different payload: an index for grid and
 * tab, a two-string array for banners.
 */
class ImageDecodeThread : QueueWorkerThread<Any?> {
    /**
     * Fixed at construction; handleItem treats 0 as grid, 1 as tab and any other value (here 2) as
     * banner.
     */
    private val kind: Int
    /**
     * Cast back to a concrete adapter without a check, so calling a helper meant for another kind
     * throws ClassCastException.
     */
    private val owner: Any

    constructor(adapter: TabAdapter) : super("tab_image_decoder", 0) {
        kind = 1
        owner = adapter
    }

    constructor(adapter: BannerAdapter) : super("banner_decode", 0) {
        kind = 2
        owner = adapter
    }

    /**
     * Unlike the other two constructors, this one passes the adapter's cacheSize as an extra
     * superclass argument.
     */
    constructor(adapter: MediaItemGridAdapter) : super("decode_mini_thread", adapter.cacheSize, 0) {
        kind = 0
        owner = adapter
    }

    /**
     * Reads a JPEG already saved under the cache's thumbnail folder if one exists; otherwise asks
     * the content resolver and saves the result so the next call hits the file; returns null on a
     * blank path, empty cache name, unknown type, no bitmap or any exception.
     */
    fun createThumbnail(item: MediaItem?): BitmapWrapper? {
        val adapter = owner as MediaItemGridAdapter
        try {
            val path: String? = item?.realPath
            if (path == null || TextUtils.isEmpty(path)) {
                return null
            }
            // The folder is created before the name is derived, so the later save has a directory
            // to write into.
            val thumbDir = FileUtils.getCacheDirectory(adapter.context).absolutePath + "/thumbnail/"
            ChatShareHelper.ensureDirectory(thumbDir)
            val name = LazyFactory.getThumbnailPath(thumbDir, path)
            if (TextUtils.isEmpty(name)) {
                return null
            }
            if (File(name).exists()) {
                val ip = LazyFactory.decodeBitmap(name, null)
                return BitmapWrapper(ip)
            }
            val ii: Bitmap?
            when (item!!.type) {
                1 -> {
                    val thumbSize = adapter.thumbnailSize

                    ii = adapter.context.contentResolver.loadThumbnail(
                        item.uri,
                        thumbSize!!,
                        null
                    )
                }

                2 -> {
                    val thumbSize = adapter.thumbnailSize

                    ii = adapter.context.contentResolver.loadThumbnail(
                        item.uri,
                        thumbSize!!,
                        null
                    )
                }

                3 -> {
                    val thumbSize = adapter.thumbnailSize

                    ii = adapter.context.contentResolver.loadThumbnail(
                        item.uri,
                        thumbSize!!,
                        null
                    )
                }

                else -> ii = null
            }

            if (ii == null) {
                return null
            }
            val bitmap = ii
            // Saving comes before returning, so if the save throws, the catch returns null even
            // though a bitmap was decoded.
            LazyFactory.saveBitmapAsJpeg(85, name!!, bitmap)
            return BitmapWrapper(bitmap)
        } catch (_: Exception) {
            return null
        }
    }

    /**
     * Keeps only the text after the last slash as the local name, e.g. a path ending in
     * "/icons/a.png" maps to the cache path plus "a.png", downloads when that file is absent, then
     * decodes it.
     */
    fun loadCachedImage(path: String): Bitmap? {
        val slash = path.lastIndexOf("/")
        val index = if (slash != -1) {
            slash
        } else {
            0
        }

        val nameStart = index + 1
        val filename = path.substring(nameStart)
        val cacheDir = FileUtils.getCachePath((owner as TabAdapter).context)
        val imgFile = (cacheDir + filename)
        // The file is downloaded to imgFile when ImageFileUtil.fileExists(imgFile) returns false.
        if (!ImageFileUtil.fileExists(imgFile)) {
            ImageFileUtil.postAndDownloadFile(path, imgFile, null)
        }

        val p = imgFile
        val file = File(p)
        var uiBitmap: Bitmap? = null
        // A zero-length file counts as absent, and a failed or recycled decode also leaves the
        // result null.
        if (file.exists() && file.length() > 0) {
            val factoryOptions = BitmapFactory.Options()
            factoryOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
            val res = BitmapFactory.decodeFile(p)
            if (res != null && !res.isRecycled()) {
                uiBitmap = res
            }
        }

        return uiBitmap
    }

    public override fun handleItem(item: Any?) {
        when (kind) {
            0 -> {
                // Negative indices are ignored; otherwise a live cached bitmap is posted with what
                // 1, arg1 the index and the bitmap as obj.
                val subIndex = (item as Number).toInt()
                val adapter = owner as MediaItemGridAdapter
                try {
                    if (subIndex < 0) {
                    } else {
                        val cachedItem = adapter.getCachedBitmap(subIndex)
                        if (cachedItem != null && !cachedItem.isRecycled) {
                            val msg = Message.obtain(
                                adapter.handler,
                                1,
                                subIndex, 0,
                                cachedItem
                            )
                            msg.sendToTarget()
                        } else {
                            // Only a fresh thumbnail that is not null is posted; a null result
                            // sends nothing.
                            val decoded = createThumbnail(adapter.getItem(subIndex))
                            if (decoded != null) {
                                val msg = Message.obtain(
                                    adapter.handler,
                                    1,
                                    subIndex, 0,
                                    decoded
                                )
                                msg.sendToTarget()
                            }
                        }
                    }
                } catch (_: Exception) {
                }
            }
            1 -> {
                val stickerIndex = item as Int
                val adapter = owner as TabAdapter
                val cachedItem: Array<Bitmap?>?
                synchronized(adapter) {
                    cachedItem = adapter.bitmapCache.get(stickerIndex) as Array<Bitmap?>?
                }
                // Only uncached sticker sets are decoded; slot 0 holds the off icon and slot 1 the
                // on icon, and either may be null when loading fails; sent with what 0.
                if (cachedItem == null) {
                    val stickerSet = adapter.getItem(stickerIndex) as StickerSet
                    if (stickerSet.isSticker()) {
                        val images = arrayOfNulls<Bitmap>(2)
                        val offIcon = stickerSet.offIcon
                        val onIcon = stickerSet.onIcon
                        images[0] = loadCachedImage(offIcon)
                        images[1] = loadCachedImage(onIcon)
                        val requestMsg = Message.obtain(
                            adapter.handler,
                            0,
                            stickerIndex, 0,
                            images
                        )
                        requestMsg.sendToTarget()
                    }
                }
            }
            else -> {
                // Payload is [local file path, download URL]; the cache is keyed by the local
                // path.
                val data = item as Array<String>
                val bannerImg = data[0]
                val bannerUrl = data[1]
                val file = File(bannerImg)
                val adapter = owner as BannerAdapter
                var img = adapter.getCachedBitmap(bannerImg)
                // A live cached bitmap means nothing is posted; otherwise the local file is tried
                // first and a download is the fallback.
                if (img != null && !img.isRecycled) {
                } else {
                    if (file.exists()) {
                        img = BitmapFactory.decodeFile(bannerImg)
                    }
                    val ii = if (img == null) {
                        ImageFileUtil.downloadBitmapPost(bannerUrl, bannerImg)
                    } else {
                        img
                    }
                    // The obj array pairs the path with the bitmap, which can still be null if the
                    // download failed.
                    val args = arrayOf<Any?>(bannerImg, ii)
                    val uiMsg = Message.obtain(adapter.handler, 0, args)
                    uiMsg.sendToTarget()
                }
            }
        }
    }
}
