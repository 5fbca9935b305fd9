/*
 * Supplies the friend-list parts of the generic ImageLoader: how to key, locate, test and draw a
 * friend's head shot. Items are FriendListModel.Child entries, view holders are ChildViewHolder
 * instances, and loaded bitmaps are shown through SecureBitmapDrawable. Keys join the section hash
 * and the friend id, but the shared BitmapCache is reached with the id part only.
 */
package app.imagecache

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import app.imageloader.BitmapCache
import app.imageloader.ImageLoader
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import com.ixvinix.talrenor.ui.friend.adapter.ChildViewHolder as AdapterHandler
import com.ixvinix.talrenor.ui.friend.component.FriendListModel
import java.util.regex.Pattern

/**
 * 好友圖像快取實作
 */
class FriendImageCache(context: Context) : ImageLoader<Any, Any>(context) {

    /**
     * For example, section hash 42 and id abc give key 42_abc, which compareViewHolder matches
     * against a holder's uniqueKey.
     */
    override fun getKey(item: Any) =
        (item as FriendListModel.Child).run { StringBuilder().run { append(section.hashCode()); append("_"); append(vo.id); toString() } }

    override fun getImageUrl(item: Any) = (item as FriendListModel.Child).vo.headShotUrl ?: ""

    override fun getImageFilePath(item: Any) = (item as FriendListModel.Child).vo.getHeadShotPath(context)

    /**
     * A head shot number of zero or below reports that no image needs loading.
     */
    override fun isNeedLoadImage(item: Any) = (item as FriendListModel.Child).vo.getHeadShotNo() > 0

    override fun compareViewHolder(key: String, viewHolder: Any) =
        key == (viewHolder as AdapterHandler).uniqueKey

    override fun getDefaultImageResourceId(item: Any): Int {
        val friend = (item as FriendListModel.Child).vo
        return when {
            friend.isGroup -> R.drawable.chat_icon_groupchat
            else -> R.drawable.friends_headshot_bear_nophoto
        }
    }

    override fun setDefaultImage(resourceId: Int, imageView: ImageView) {
        imageView.setImageResource(resourceId)
    }

    override fun setImage(bitmap: Bitmap, imageView: ImageView) {
        val secureBitmap = SecureBitmapDrawable(bitmap)
        imageView.setImageDrawable(secureBitmap)
    }

    override fun getImageView(item: Any) =
        (item as AdapterHandler).binding.image

    override fun setCacheBitmap(key: String, bitmap: Bitmap) {
        val newKey = stripKeyPrefix(key)
        BitmapCache.getInstance().putBitmap(bitmap, newKey)
    }

    override fun getCacheBitmap(key: String): Bitmap? {
        val newKey = stripKeyPrefix(key)
        return BitmapCache.getInstance().getBitmap(newKey)
    }

    companion object {

        /**
         * The greedy pattern removes everything up to the last underscore, so 42_abc becomes abc
         * and one friend shares one cached bitmap across sections. An id that contains an
         * underscore loses its front part too.
         */
        @JvmStatic
        fun stripKeyPrefix(key: String): String =
            Pattern.compile(".*_").matcher(key).replaceAll("")
    }
}
