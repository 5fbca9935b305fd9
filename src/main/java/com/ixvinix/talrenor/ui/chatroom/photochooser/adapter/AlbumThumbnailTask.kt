/*
 * Builds the thumbnail for one album item through the adapter and stores it in the adapter's cache
 * under its grid position. It then sets that image on the view holder only if the holder still
 * reports the same position. run is a suspend function, so it is meant to be called from a
 * coroutine.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.adapter

import android.content.Context
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.BitmapWrapper

class AlbumThumbnailTask(private val adapter: AlbumGridAdapter, private val context: Context,
    private val item: AlbumItem, private val position: Int) {
    // 產生相簿縮圖並放入快取，再更新仍對應此 position 的 view
    suspend fun run() {
        // A null thumbnail skips everything, so nothing is cached and the view keeps whatever it
        // showed before.
        val bitmapWrapper: BitmapWrapper? = adapter.getOrCreateThumbnail(context, item)?.let { BitmapWrapper(it) }
        if (bitmapWrapper != null) {
            try {
                val cache = adapter.putBitmapToCache(position,
                    bitmapWrapper)
                // holder 可能已被重用，需確認其 position 仍與請求時相同，否則會異動到另一個 view
                val holder: AlbumGridAdapter.ViewHolder? = adapter.getViewHolderForPosition(position)
                if (holder != null && holder.mPosition == position) {
                    if (holder.mPhotoImage != null) {
                        holder.mPhotoImage?.setImageBitmap(cache?.mBitmap)
                    }
                }
            } catch (e: Exception) {
                LogUtil.e()
            }
        }
    }
}
