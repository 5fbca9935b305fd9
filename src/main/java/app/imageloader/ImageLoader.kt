/*
 * Base class for loading an image for each item in a list. addTask shows either a cached bitmap or
 * a default image right away, and on a cache miss it queues a background load through the task
 * manager, remembering which view holder asked for each key. Each loaded bitmap comes back through
 * postBackBitmap to a main-thread handler, which caches and binds it. Subclasses supply keys,
 * urls, paths, the cache and the image setters. start, pause, resume and stop pass straight to the
 * task manager, while release also drops pending results and holders.
 */
package app.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import android.widget.ImageView

abstract class ImageLoader<T, VH>(
        var context: Context
) {

    /**
     * Holds the latest holder for each key. A later addTask for the same key replaces the entry,
     * so only the newest holder can receive the result.
     */
    val viewHolders = HashMap<String, VH>()
    private val handler: Lazy<BitmapResultHandler<T, VH>> = lazy { BitmapResultHandler(this, this) }

    private val taskManager =
            LoadTaskManager( this)

    fun start() {
        taskManager.start()
    }

    fun pause() {
        taskManager.pauseWork()
    }

    fun resume() {
        taskManager.resumeWork()
    }

    fun stop() {
        taskManager.stopWork()
    }

    fun release() {
        stop()

        // Drops results that were posted but not yet handled, so none reach a view after release.
        handler.value.removeCallbacksAndMessages(null)
        viewHolders.clear()
    }

    fun addTask(item: T, holder: VH) {
        if (!isNeedLoadImage(item)) {
            val resourceId = getDefaultImageResourceId(item)
            setDefaultImage(resourceId, getImageView(holder))
            return
        }
        val key = getKey(item)
        // Recorded before the cache lookup, so a hit still leaves the key pointing at this holder.
        viewHolders[key] = holder

        val cacheBitmap = getCacheBitmap(key)
        if (cacheBitmap != null) {
            setImage(cacheBitmap, getImageView(holder))
        } else {
            val resourceId = getDefaultImageResourceId(item)
            setDefaultImage(resourceId, getImageView(holder))
            taskManager.addTask(item)
        }
    }

    fun clearTask() {
        taskManager.clearTask()
    }

    // 將載入完成的圖片送回主執行緒處理
    internal fun postBackBitmap(item: T, bitmap: Bitmap?) {
        val bundle = Bundle()
        // The key is taken from the item again here, so getKey must return the same string that
        // addTask used.
        bundle.putString("BUNDLE_KEY_CACHE_KEY", getKey(item))
        val message = Message.obtain()
        message.what = 0
        message.data = bundle
        message.obj = bitmap
        handler.value.sendMessage(message)
    }

    abstract fun isNeedLoadImage(item: T): Boolean

    abstract fun getKey(item: T): String

    abstract fun getDefaultImageResourceId(item: T): Int
    abstract fun getImageUrl(item: T): String
    abstract fun getImageFilePath(item: T): String
    abstract fun compareViewHolder(key: String, viewHolder: VH): Boolean

    abstract fun getCacheBitmap(key: String): Bitmap?
    abstract fun setCacheBitmap(key: String, bitmap: Bitmap)
    abstract fun setDefaultImage(defaultResourceId: Int, imageView: ImageView)
    abstract fun setImage(bitmap: Bitmap, imageView: ImageView)

    abstract fun getImageView(viewHolder: VH): ImageView

    companion object
}
