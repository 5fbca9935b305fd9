/*
 * Byte-budgeted LRU cache of bitmaps, each weighed by its allocated size.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter

import android.graphics.Bitmap
import androidx.collection.LruCache

class PhotoIconCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {
    override fun sizeOf(key: String, value: Bitmap): Int {
        return value.allocationByteCount
    }
}
