/*
 * Fills in ImageLoader for chat members and leaves compareViewHolder and getImageView to
 * subclasses. Members are keyed by userId, read from and written to the single shared BitmapCache
 * instance, and bound through SecureBitmapDrawable. The default image is always the no-photo
 * headshot.
 */
package app.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import app.chat.Member
import files.FileUtils
import app.util.AppUtils

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable

abstract class MemberImageLoader<VH> : ImageLoader<Member, VH>{
    constructor (context: Context) : super(context)

    constructor (context: Context, mode: Int) : super(context)

    override fun isNeedLoadImage(item: Member): Boolean {
        // A headshotNo of zero or less shows only the default image, with no holder entry and no
        // task.
        return item.headshotNo > 0
    }

    override fun getKey(item: Member): String {
        return item.userId
    }

    override fun getDefaultImageResourceId(item: Member): Int {
        return R.drawable.friends_headshot_bear_nophoto
    }

    override fun getImageUrl(item: Member): String {
        return AppUtils.buildSmallHeadshotUrl(item.domainIp, item.userId)
    }

    override fun getImageFilePath(item: Member): String {
        val userId = item.userId
        return FileUtils.getSmallHeadShotPath(context, userId)
    }

    override fun getCacheBitmap(key: String): Bitmap? {
        // Uses the process-wide instance, so loaders that share a userId also share one cached
        // bitmap.
        return BitmapCache.getInstance().getBitmap(key)
    }

    override fun setCacheBitmap(key: String, bitmap: Bitmap) {
        // putBitmap keeps an existing live bitmap that differs from this one rather than replacing
        // it.
        BitmapCache.getInstance().putBitmap(bitmap, key)
    }

    override fun setImage(bitmap: Bitmap, imageView: ImageView) {
        imageView.setImageDrawable(SecureBitmapDrawable(bitmap))
    }

    override fun setDefaultImage(defaultResourceId: Int, imageView: ImageView) {
        imageView.setImageResource(defaultResourceId)
    }
}
