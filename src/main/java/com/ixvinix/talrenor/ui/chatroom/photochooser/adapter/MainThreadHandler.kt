/*
 * Receives decoded thumbnails on the main looper and applies them to the media grid. Each message
 * carries a BitmapWrapper in obj and the grid position in arg1. The adapter is held through a
 * WeakReference, so queued messages do not keep it alive, and once it is collected messages are
 * dropped. Each bitmap goes through the adapter's cache first, and the cached result is what gets
 * drawn.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.adapter

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.BitmapWrapper
import java.lang.ref.WeakReference

/**
 * Binding to the main looper is what makes it legal to touch image views in handleMessage.
 */
internal class MainThreadHandler(adapter: MediaItemGridAdapter) : Handler(Looper.getMainLooper()) {
    private val adapterRef: WeakReference<MediaItemGridAdapter>
    override fun handleMessage(msg: Message) {
        val adapter = adapterRef.get()
        if (adapter != null) {
            val bitmapWrapper = msg.obj as? BitmapWrapper
            val position = msg.arg1
            if (bitmapWrapper != null && !bitmapWrapper.isRecycled) {
                try {
                    // 因圖片區每個 image view 會被重用，所以要檢查一下現在 position 對應的
                    // image view 是否相同，否則圖片可能錯亂
                    val holder = adapter.getViewHolderForPosition(position)
                    // Caching happens before the holder check, so a bitmap whose view was already
                    // reused is still kept for when that position binds again.
                    val cache = adapter.putBitmapToCache(position, bitmapWrapper)

                    // A holder stored for this position may since have been rebound elsewhere, so
                    // its current absoluteAdapterPosition must still match before drawing.
                    if (holder != null && holder.absoluteAdapterPosition == position && cache != null && !cache.isRecycled) {
                        holder.vb.photoImage.setImageDrawable(
                            SecureBitmapDrawable(
                                adapter.context.resources, cache.mBitmap
                            )
                        )
                    }
                } catch (e: Exception) {
                    LogUtil.e(e.message)
                }
            }
        }
    }

    init {
        adapterRef = WeakReference<MediaItemGridAdapter>(adapter)
    }
}
