/*
 * Writes the second value of the message-count pair into the fragment's count label, using a
 * singular or plural format string.
 */
package app.chatroom.callback

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomQueryFragment

// Update message count text (1 msg vs msgs)
internal class ChatRoomMessageCountUpdater(
    private val fragment: ChatRoomQueryFragment,
    private val messageCount: Pair<*, Int>,
) {
    suspend operator fun invoke() {
        // Only counts above one take the plural resource, so 0 and 1 both use the singular one; a
        // null binding throws here.
        fragment.binding!!.tvCount.text = if (messageCount.second > 1) {
            String.format(fragment.getString(R.string.count_msges), messageCount.second)
        } else {
            String.format(fragment.getString(R.string.count_msg), messageCount.second)
        }
    }
}
