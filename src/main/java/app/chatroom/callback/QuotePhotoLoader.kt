/*
 * Loads the quote preview image for a message off the main thread and shows it in the quote
 * layout. The fragment's lookup runs on Dispatchers.IO. The result is applied only if the binding
 * still exists. A ready bitmap is preferred, then raw GIF data is decoded, and pic_default is used
 * whenever nothing usable is found or decoding throws.
 */
package app.chatroom.callback

import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.droidsonroids.gif.GifDrawable
import java.io.IOException

class QuotePhotoLoader(private val fragment: ChatRoomFragment, private val chatSession: Message2) {
    suspend fun load() {
        val photo = withContext((Dispatchers.IO)) {
            fragment.getQuotePreviewGIFPhoto(chatSession)
        }

        // The view may be gone after the IO work, and returning here skips any image update.
        val binding = fragment.binding ?: return
        val imageView = binding.quoteSendLayout.quotePreviewImage

        if (photo == null) {
            imageView.setImageResource(R.drawable.pic_default)
            return
        }

        val bitmap = photo.bitmap
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
            return
        }

        val fileData = photo.data ?: run {
            imageView.setImageResource(R.drawable.pic_default)
            return
        }

        val gifDrawable = try {
            GifDrawable(fileData)
        } catch (exception: IOException) {
            LogUtil.e(exception, exception.message)
            imageView.setImageResource(R.drawable.pic_default)
            return
        }

        try {
            imageView.setImageBitmap(gifDrawable.a())
        } catch (exception: IOException) {
            LogUtil.e(exception, exception.message)
            imageView.setImageResource(R.drawable.pic_default)
        } finally {
            // The finally block runs whether or not the frame call succeeded, and calls c() only
            // when b() is false.
            if (!gifDrawable.b()) {
                gifDrawable.c()
            }
        }
    }
}
