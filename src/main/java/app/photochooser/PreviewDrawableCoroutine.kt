/*
 * Builds a preview drawable for one media item from its uri, opened read-only. A GIF drawable from
 * the view model is used when one is returned. Otherwise the file is decoded as a bitmap rotated
 * by the item's orientation and wrapped in a SecureBitmapDrawable. The result is null when the uri
 * cannot be opened or neither path yields an image.
 */
package app.photochooser

import android.content.Context
import android.graphics.drawable.Drawable
import app.collation.LazyFactory
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.PhotoPreviewViewModel
import kotlinx.coroutines.CoroutineScope

class PreviewDrawableCoroutine(
    private val viewModel: PhotoPreviewViewModel,
    private val appContext: Context,
    private val mediaItem: MediaItem
) {
    suspend fun load(scope: CoroutineScope): Drawable? {
        val descriptor = appContext.contentResolver.openFileDescriptor(mediaItem.uri, "r")
            ?: return null
        // use closes the descriptor once the drawable has been built, including when decoding
        // throws.
        return descriptor.use {
            val fd = it.fileDescriptor

            (viewModel.getGifDrawable(mediaItem.realPath, fd) ?: LazyFactory.decodeDescriptorRotated(fd, mediaItem.orientation)
            ?.let
            { bitmap ->
                LogUtil.dateFormat
                SecureBitmapDrawable(appContext.resources, bitmap)
            })
        }
    }
}
