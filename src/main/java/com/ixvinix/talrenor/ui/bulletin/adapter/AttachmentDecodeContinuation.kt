/*
 * Runs one attachment image decode through the adapter's decoder, then pushes the result into the
 * row only if the holder still sits at the decoded position. Because run suspends during the
 * decode, the holder may be rebound to another item in the meantime.
 */
package com.ixvinix.talrenor.ui.bulletin.adapter

import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentListAdapterVo

/**
 * Coroutine dispatcher ui continuation while image be decoded
 */
class AttachmentDecodeContinuation(private val adapter: AttachmentListAdapter, private val position: Int, private val vo: AttachmentListAdapterVo, private val holder: AttachmentListAdapter.ItemViewHolder) {
    suspend fun run() {
        val decodeResult = adapter.imageDecoder.decode(position, vo)

        val className = adapter.tagName
        val holderPosition = holder.bindingAdapterPosition
        val decodePosition = decodeResult.position
        // Example: if the decode was for position 4 but the holder now shows position 7, the
        // update is skipped.
        val isSameMessage = holderPosition == decodePosition
        // reads LogUtil's shared date format

        if (isSameMessage) {
            val holder = holder
            val binding = holder.binding
            adapter.updateImageAttachmentUI(position, binding, decodeResult)
        }
    }
}
