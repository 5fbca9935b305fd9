/*
 * LRU cache of Open Graph info weighed by its bitmap's allocated bytes; entries without a bitmap
 * weigh zero toward the budget.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter

import androidx.collection.LruCache
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenGraphProtocolInfo

class OgpInfoCache(maxSize: Int) : LruCache<String, OpenGraphProtocolInfo>(maxSize) {
    override fun sizeOf(key: String, value: OpenGraphProtocolInfo): Int {
        return if (value.bitmap != null) (value.bitmap?.allocationByteCount ?: 0) else 0
    }
}
