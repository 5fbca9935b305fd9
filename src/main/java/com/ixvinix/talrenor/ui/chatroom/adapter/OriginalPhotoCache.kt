/*
 * LRU cache of photo decode results weighed by bitmap bytes, otherwise by data array length,
 * otherwise zero.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter

import androidx.collection.LruCache
import com.ixvinix.talrenor.ui.chatroom.component.vo.OriginalPhotoDecodeResult

class OriginalPhotoCache(maxSize: Int) : LruCache<String, OriginalPhotoDecodeResult>(maxSize) {
    override fun sizeOf(key: String, value: OriginalPhotoDecodeResult): Int {
        return value.bitmap?.allocationByteCount ?: value.data?.size ?: 0
    }
}
