/*
 * Loads a video thumbnail for the quoted message on Dispatchers.IO and shows it in the quote
 * preview image, or shows video_default when no bitmap is returned. Nothing is set if the view
 * binding is gone by then.
 */
package app.chatroom.callback

import app.chat.Message2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuoteVideoPreviewLoader(private val fragment: ChatRoomFragment, private val chatSession: Message2) {
    suspend fun load() {
        val bitmap = withContext(Dispatchers.IO) {
            fragment.getQuotePreviewVideoThumbnailPhoto(chatSession)
        }

        val binding = fragment.binding ?: return
        val imageView = binding.quoteSendLayout.quotePreviewImage

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
        } else {
            imageView.setImageResource(R.drawable.video_default)
        }
    }
}
