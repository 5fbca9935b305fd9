/*
 * Callback that receives the chosen images, their original and watermark flags, and a compression
 * rate.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem

interface OnPhotoSelectListener {
    fun onPhotoSelect(
        sendItemList: List<MediaItem>, isOriginal: Boolean, isWatermark: Boolean,
        compressRate: Int,
    )
}
