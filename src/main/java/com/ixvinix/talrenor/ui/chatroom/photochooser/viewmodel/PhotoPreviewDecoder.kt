/*
 * Decodes one picked media item into a drawable and publishes the result through the view model's
 * decode-state flow. Loading is emitted first, then exactly one Success or Fail. If the view
 * model's context reference yields null, nothing is emitted. Dimensions come from the item, unless
 * both are zero, in which case they are read from the item's uri.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel

import android.content.Context
import android.graphics.drawable.Drawable

import app.collation.LazyFactory

import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem

import pl.droidsonroids.gif.GifDrawable

class PhotoPreviewDecoder(
    private val viewModel: PhotoPreviewViewModel,
    private val item: MediaItem
) {
    suspend fun decode() {
        val appContext: Context = viewModel.appContextRef.get() ?: return
        viewModel._decodeState.emit(PhotoPreviewViewModel.DecodeState.Loading)

        try {
            // Only a GifDrawable or a SecureBitmapDrawable counts as success; any other drawable,
            // or null, falls to the else branch and emits Fail.
            when (val drawable: Drawable? = viewModel.getDrawable(appContext, item)) {
                is GifDrawable -> {
                    viewModel._decodeState.emit(
                        PhotoPreviewViewModel.DecodeState.Success(drawable, item.size, item.width, item.height)
                    )
                }

                is SecureBitmapDrawable -> {
                    var width = item.width
                    var height = item.height
                    // The uri is read only when both sizes are zero. A 0 by 480 item keeps its
                    // stored 0 by 480.
                    if (item.width == 0 && item.height == 0) {
                        // The returned array is read as width at index 0 and height at index 1.
                        val size = LazyFactory.getImageSize(appContext, item.uri)
                        width = size[0]
                        height = size[1]
                    }
                    viewModel._decodeState.emit(
                        PhotoPreviewViewModel.DecodeState.Success(drawable, item.size, width, height)
                    )
                }

                else -> {
                    viewModel._decodeState.emit(PhotoPreviewViewModel.DecodeState.Fail)
                }
            }
        } catch (e: Exception) {
            // Only the log formatter is read here; nothing is logged.
            viewModel._decodeState.emit(PhotoPreviewViewModel.DecodeState.Fail)
        }
    }
}
