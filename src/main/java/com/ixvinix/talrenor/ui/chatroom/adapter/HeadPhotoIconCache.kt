/*
 * LRU cache of bitmaps whose budget counts bytes of each bitmap's allocation.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter

import android.graphics.Bitmap
import androidx.collection.LruCache

class HeadPhotoIconCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {
    override fun sizeOf(key: String, value: Bitmap): Int {
        return value.allocationByteCount
    }
}
