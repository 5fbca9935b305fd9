/*
 * Loads a full-size chat photo keyed by mExtra. handleDecode returns the adapter's cached result
 * when present. Otherwise it finds the cached file, downloads the file from the plain or secure
 * base URL when it is missing or empty, and returns either raw GIF bytes or a decoded bitmap.
 * postBackToUI receives the result and the key, caches results that hold data, prefers an entry
 * already cached, notifies the callback and drops the holder reference.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.decoder

import android.content.Context
import android.text.TextUtils
import app.util.StringHelpers
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ViewProcessorBase
import com.ixvinix.talrenor.ui.chatroom.component.vo.OriginalPhotoDecodeResult
import app.collation.LazyFactory
import files.FileUtils
import java.io.File
import java.util.Locale

class OriginalPhotoDecodeRequest(context: Context, adapter: ChatRoomAdapter) :
    DecodeRequest<String, OriginalPhotoDecodeResult>(context, adapter) {
    /**
     * Chooses the secure base URL instead of the plain one when the file has to be downloaded.
     */
    var isSecurity = false
    var fileName: String? = null
    /**
     * Server-relative path appended to the base URL to build the download address.
     */
    var iconUrl: String? = null
    var mCallback: ChatRoomAdapter.OnOriginalPhotoDecodeCompleteListener? = null
    var mHolder: ViewProcessorBase.ChatRoomViewHolderBase? = null

    override val isItemExist: Boolean
        get() {
            val mExtra = this.mExtra
            // A null or blank key never counts as existing, so it always reaches handleDecode,
            // which then returns an empty result.
            return mExtra != null
                    && !TextUtils.isEmpty(mExtra)
                    && mAdapter.getOriginalPhotoDecodeResult(mExtra) != null
        }

    override fun handleDecode(): OriginalPhotoDecodeResult {
        val result = OriginalPhotoDecodeResult()
        val mExtra = this.mExtra
        if (mExtra == null || TextUtils.isEmpty(mExtra))
            return result

        val cachedDecodeResult = mAdapter.getOriginalPhotoDecodeResult(mExtra)
        if (cachedDecodeResult != null)
            return cachedDecodeResult

        val photoPath = FileUtils.findCachedFile(mContext, mExtra, fileName)
        if (TextUtils.isEmpty(photoPath))
            return result

        var f = File(photoPath)
        // A missing or zero-length file is treated as absent; a leftover empty file is deleted
        // first so the download writes a fresh one.
        if (!f.exists() || f.length() <= 0) {
            val photoUrl = if (isSecurity)
                StringHelpers.concat(ServerUrls.getSecureBaseUrl(), iconUrl)
            else
                StringHelpers.concat(ServerUrls.getBaseUrl(), iconUrl)
            try {
                if (f.exists())
                    f.delete()

                ImageFileUtil.postAndDownloadFile(photoUrl, photoPath, null)
                f = File(photoPath)
            } catch (e: Exception) {

                // After any download failure the partial file is removed, so the length check
                // below skips decoding and an empty result is returned.
                if (f.exists())
                    f.delete()
            }

        }

        if (f.exists() && f.length() > 0) {
            var isGif = false
            // Only files named .gif are checked. For those, the first six bytes must start with
            // gif in any case: GIF89a becomes gif89a and passes, and the whole file is returned as
            // raw bytes instead of a bitmap.
            if (f.name.lowercase(Locale.getDefault()).endsWith(".gif")) {
                val gifHead = StringBuilder()
                // check the GIF header in the first six bytes
                val buf = ImageFileUtil.readFileBytes(f)
                if (buf.size >= 6) {
                    var headRead = true
                    for (i in 0 until 6) {
                        try {
                            gifHead.append((buf[i].toInt() and 0xff).toChar())
                        } catch (e: Exception) {
                            e.toString()
                            var sdf = LogUtil.dateFormat
                            headRead = false
                            break
                        }

                    }

                    if (headRead) {
                        var sdf = LogUtil.dateFormat
                        isGif = gifHead.toString().lowercase(Locale.getDefault()).startsWith("gif")
                    }
                }

                if (isGif) {
                    result.data = buf
                    return result
                }
            }

            // Non-GIF files, and .gif files whose header fails the check, are decoded as a bitmap;
            // a null decode leaves the result empty.
            val decodeBitmap = LazyFactory.decodeBitmap(photoPath, null)
            if (decodeBitmap != null) {
                result.bitmap = decodeBitmap
                var sdf = LogUtil.dateFormat
            }
        }
        return result
    }

    override fun postBackToUI(r: OriginalPhotoDecodeResult?, txId: String?) {
        if (txId == null || TextUtils.isEmpty(txId))
            return

        // An entry already cached for this key wins over the new result, so requests for the same
        // photo share one object.
        var result = mAdapter.getOriginalPhotoDecodeResult(txId)
        if (result == null) {
            // Only results holding a bitmap or GIF bytes are cached, so an empty result lets a
            // later request try again.
            if (r != null && (r.bitmap != null || r.data != null)) {
                mAdapter.putOriginalPhotoDecodeResult(txId, r)
            }
        } else {
            this.result = result
        }

        if (mCallback != null)
            mCallback!!.onComplete(mContext, mAdapter, this)

        // Released so the request does not keep the view holder alive after delivery.
        mHolder = null
    }

    companion object
}
