/*
 * Produces the thumbnail bitmap for a chat image keyed by mExtra. handleDecode returns the
 * adapter's cached bitmap while it is not recycled. Otherwise it looks up the photo file. When
 * that file is missing or empty, it builds a storage path, downloads the image from the stored
 * message's download URL and has ChatMediaUtils prepare the thumbnail. The bitmap is then decoded
 * at a scaled size from the looked-up path. postBackToUI caches the result, notifies the callback
 * and releases the holder.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.decoder

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import app.chat.notify.ChatMediaUtils
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ViewProcessorBase
import app.collation.LazyFactory
import app.account.MessageManager
import files.FileUtils
import app.chat.image.TcpObject
import java.io.File

/**
 * Open so the sticker and video requests can replace handleDecode while keeping this cache check
 * and postBackToUI.
 */
open class PhotoDecodeRequest(context: Context, adapter: ChatRoomAdapter) :
    DecodeRequest<String, Bitmap>(context, adapter) {

    /**
     * Passed to the path helpers when a storage path has to be built.
     */
    var filename: String? = null

    @JvmField
    var mCallback: ChatRoomAdapter.OnImageDecodeCompleteListener? = null

    @JvmField
    var mHolder: ViewProcessorBase.ChatRoomViewHolderBase? = null

    override val isItemExist: Boolean
        get() {
            val image = mAdapter.getPhotoBitmap(mExtra)
            // A recycled bitmap cannot be drawn, so it counts as missing and forces a new decode.
            return image != null && !image.isRecycled
        }

    /**
     * 手機在這裡進行圖片的解碼後在使用Message把運算結果回傳到UI
     */
    public override fun handleDecode(): Bitmap? {
        // handle image content
        var path: String? = null
        val context = mAdapter.context
        var f: File? = null
        if (!TextUtils.isEmpty(mExtra)) {
            val bmp = mAdapter.getPhotoBitmap(mExtra)
            if (bmp != null && !bmp.isRecycled)
                return bmp

            val findPath = FileUtils.findPhotoFile(context, mExtra)
            if (!TextUtils.isEmpty(findPath)) {
                var find = File(findPath)
                // Downloads only when the looked-up file is missing or empty; otherwise the file
                // is decoded straight away.
                if (!find.exists() || find.length() <= 0) {
                    val chatroom = mAdapter.p2pMember
                    if (mExtra != null && !TextUtils.isEmpty(mExtra)) {
                        // getP2pPhotoPath with the member's userId is used only when p2pMember has
                        // a live celebrity; every other case uses getPhotoPath.
                        if (chatroom != null && chatroom.hasLiveCelebrity())
                            path = FileUtils.getP2pPhotoPath(
                                mContext,
                                chatroom.userId,
                                mExtra,
                                filename
                            )
                        else
                            path = FileUtils.getPhotoPath(mContext, mExtra, filename)
                    }

                    // Without a storage path there is nowhere to download to, so the request ends
                    // with null.
                    if (TextUtils.isEmpty(path))
                        return null

                    f = File(path)
                    if (!f.exists() || f.length() <= 0) {
                        var downloadUrl: String? = null

                        val cr = mAdapter.chatRoom
                        val msg = MessageManager.getInstance()
                            .findMessage(mContext, cr, mExtra)

                        // If no message is found for this key the URL stays null, and the download
                        // is skipped.
                        if (msg != null)
                            downloadUrl = ChatMediaUtils.buildDownloadUrl(mContext, msg)

                        if (!TextUtils.isEmpty(downloadUrl)) {
                            ImageFileUtil.postAndDownloadFile(downloadUrl, path, null)
                            f = File(path)
                        }
                    }

                    // After a download that produced data, the stale looked-up file is removed
                    // before the thumbnail is prepared from the new file.
                    if (f.exists() && f.length() > 0) {
                        val to = TcpObject(mExtra)
                        to.chatType = "@image?"
                        if (find.exists())
                            find.delete()
                        ChatMediaUtils.prepareImageThumbnail(mAdapter.context, to, mExtra, f)
                    }
                }

                // Decodes from findPath with 320 and false as arguments; a null return is passed
                // through unchanged.
                val thumbnail = LazyFactory.decodeScaledBitmap(findPath, 320, false)
                if (thumbnail != null) {
                    val sdf = LogUtil.dateFormat
                }
                return thumbnail
            }
        }

        return null
    }

    override fun postBackToUI(bitmap: Bitmap?, txId: String?) {
        if (txId == null || TextUtils.isEmpty(txId))
            return

        val cachedBitmap = mAdapter.getPhotoBitmap(txId)
        // A cached bitmap that is not recycled replaces result, so the callback sees the shared
        // instance. When the cached bitmap is recycled, nothing changes and the new bitmap is not
        // stored.
        when {
            cachedBitmap == null -> {
                if (bitmap != null && !bitmap.isRecycled) {
                    mAdapter.putPhotoBitmap(txId, bitmap)
                }
            }

            !cachedBitmap.isRecycled -> result = cachedBitmap
        }

        if (mCallback != null) {
            mCallback!!.onComplete(mContext, mAdapter, this)
        }

        mHolder = null
    }

    companion object
}
