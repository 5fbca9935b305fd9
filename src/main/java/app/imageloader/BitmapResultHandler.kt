/*
 * Runs on the main looper and handles each finished load posted by the loader. A message with what
 * 0 carries the bitmap as obj and its cache key in the bundle. The handler caches the bitmap, or
 * swaps it for one already cached, and then shows it only if the key's view holder still matches.
 */
package app.imageloader

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message

import java.lang.ref.WeakReference

/**
 * Both arguments receive the same loader from ImageLoader; it is held only weakly through
 * loaderRef, so messages that arrive after release are dropped.
 */
class BitmapResultHandler<T, VH> ( loader: ImageLoader<T, VH>,
                                   imageLoader: ImageLoader<T, VH>?
) : Handler(Looper.getMainLooper()) {

    val loaderRef: WeakReference<ImageLoader<T, VH>> = WeakReference(imageLoader)

    override fun handleMessage(msg: Message) {
        val imageLoader = loaderRef.get() ?: return
        if (msg.what != 0) {
            return
        }
        val key = msg.data.getString("BUNDLE_KEY_CACHE_KEY")
        var bitmap = msg.obj as Bitmap?


        if (bitmap == null || key == null) {
            return
        }

        val cacheBitmap = imageLoader.getCacheBitmap(key)

        // 如果快取過已經有相同的Bitmap，就用原先的Bitmap來顯示
        if (cacheBitmap == null || cacheBitmap.isRecycled
            || cacheBitmap == bitmap) {
            imageLoader.setCacheBitmap(key, bitmap)
        } else {
            // A different live bitmap is already cached for this key, so the new one is recycled
            // and the cached one is shown, leaving one bitmap per key.
            bitmap.recycle()
            bitmap = cacheBitmap
        }

        val holder = imageLoader.viewHolders[key]
        // The holder may have been rebound to another item since the task was queued. On a
        // mismatch the view is left alone, but the bitmap stays cached.
        if (holder == null || !imageLoader.compareViewHolder(key, holder)) {
            return
        }

        val imageView = imageLoader.getImageView(holder)
        imageLoader.setImage(bitmap, imageView)
    }
}
