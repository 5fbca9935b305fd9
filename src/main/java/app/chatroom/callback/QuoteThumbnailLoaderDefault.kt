/*
 * Decodes a quoted message's thumbnail on the IO dispatcher and sets it on the quote preview
 * image, using pic_default as the placeholder when the decode yields null.
 */
package app.chatroom.callback

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import app.chat.Message2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuoteThumbnailLoaderDefault(private val fragment: ChatRoomFragment, private val model: Message2) {

    suspend fun load(scope: CoroutineScope) {
        val decodedBitmap = withContext(Dispatchers.IO) {
            triggerMsg2MediaType(fragment, model.uri, model.thumbnail, null)
        }

        if (decodedBitmap != null) {
            // A null binding means the view is gone, so neither the bitmap nor the placeholder is
            // set.
            if (fragment.binding != null) {
                fragment.binding!!.quoteSendLayout.quotePreviewImage.setImageBitmap(decodedBitmap)
            }
        } else {
            if (fragment.binding != null) {
                fragment.binding!!.quoteSendLayout.quotePreviewImage.setImageResource(R.drawable.pic_default)
            }
        }
    }

}
