/*
 * Loads a quoted message's thumbnail off the main thread and shows it in the chat room's quote
 * preview, falling back to the s_non drawable when no bitmap comes back.
 */
package app.chatroom.callback

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import app.chat.Message2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuoteThumbnailLoader(private val fragment: ChatRoomFragment, private val model: Message2) {

    suspend fun load(scope: CoroutineScope) {
        val decodedBitmap = withContext(Dispatchers.IO) {
            triggerMsg2MediaType(fragment, model.uri, model.thumbnail, null)
        }

        if (decodedBitmap != null) {
            // Checked after the IO work because the view may be gone by then. In that case the
            // result is dropped.
            if (fragment.binding != null) {
                fragment.binding!!.quoteSendLayout.quotePreviewImage.setImageBitmap(decodedBitmap)
            }
        } else {
            if (fragment.binding != null) {
                fragment.binding!!.quoteSendLayout.quotePreviewImage.setImageResource(R.drawable.s_non)
            }
        }
    }

}
