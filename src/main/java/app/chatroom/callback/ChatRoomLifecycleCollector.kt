/*
 * Runs the chat room's multi-flow collection only while the fragment's view is at least STARTED.
 */
package app.chatroom.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.MultiFlowCollector
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment

class ChatRoomLifecycleCollector(private val fragment: ChatRoomFragment) {

    suspend fun collect() {
        // The block is cancelled below STARTED and restarted on return, so collect suspends until
        // the view lifecycle is destroyed.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            MultiFlowCollector(5, 0, fragment).run()
        }
    }

}
