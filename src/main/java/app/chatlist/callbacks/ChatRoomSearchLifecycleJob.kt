package app.chatlist.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment
import kotlinx.coroutines.launch

/**
 * Collection stops when the view drops below STARTED and restarts on return, so work stays bound
 * to the view lifecycle, not the fragment's.
 */
class ChatRoomSearchLifecycleJob(val fragment: ChatRoomSearchResultListFragment) {

    // Runs the eight observe jobs of the fragment while the view lifecycle is at least STARTED.
    suspend fun start() {
        // This call suspends until the view lifecycle is destroyed.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            for (index in 0 until 8) {
                launch { ChatRoomSearchResultObserveJob(index, fragment).observe() }
            }
        }
    }
}
