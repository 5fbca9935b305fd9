/*
 * Configures the image loader for bulletin head shots. It maps each HeadShotItem to a key, a
 * small-headshot URL and a local file path, a bear placeholder drawable, and an in-memory LRU
 * bitmap cache, while subclasses still choose the ViewHolder type.
 */
package com.ixvinix.talrenor.ui.bulletin.component

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.collection.LruCache
import app.imageloader.ImageLoader
import app.util.AppUtils
import files.FileUtils
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable

abstract class BulletinBigHeadLoaderHelper<ViewHolder>(context: Context) : ImageLoader<HeadShotItem, ViewHolder>(context) {
    /**
     * Capacity is 1024*1024 times the display density, in the units counted by sizeOf (4 per
     * pixel). At density 2.0 that is 2,097,152, which holds eight 256x256 bitmaps at 262,144 each.
     */
    private val mBitmapCache = object : LruCache<String, Bitmap>((1024 * 1024 * AppPreferences2.getDisplayDensity()).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int {
            return value.width * value.height * 4
        }
    }

    override fun getKey(item: HeadShotItem): String = HeadShotItem.getHeadShotKey(item.member, item.position)

    // Cache entries are keyed by the user id part of "userId-position"
    override fun getCacheBitmap(key: String): Bitmap? =
        mBitmapCache.get(key.split("-", limit = 6).first())

    /**
     * Stores under the text before the first dash, so "u7-3" and "u7-9" share one bitmap, and a
     * later put replaces the earlier one.
     */
    override fun setCacheBitmap(key: String, bitmap: Bitmap) {
        mBitmapCache.put(key.split("-", limit = 6).first(), bitmap)
    }

    override fun getDefaultImageResourceId(item: HeadShotItem): Int = R.drawable.friends_headshot_bear_nophoto

    override fun isNeedLoadImage(item: HeadShotItem): Boolean = item.member.headshotNo > 0

    override fun getImageUrl(item: HeadShotItem): String =
        AppUtils.buildSmallHeadshotUrl(item.member.domainIp, item.member.userId)

    override fun getImageFilePath(item: HeadShotItem): String =
        FileUtils.getSmallHeadshotPath(context, item.member.userId)

    override fun setDefaultImage(defaultResourceId: Int, imageView: ImageView) {
        imageView.setImageResource(defaultResourceId)
    }

    override fun setImage(bitmap: Bitmap, imageView: ImageView) {
        imageView.setImageDrawable(SecureBitmapDrawable(bitmap))
    }

    /**
     * Removes every cached bitmap. Locking on the cache object serializes this with any other code
     * synchronized on it.
     */
    fun clearCache() = synchronized(mBitmapCache) {
        mBitmapCache.evictAll()
    }
}
