package app.chatlist.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment
import kotlinx.coroutines.CoroutineScope
import app.broadcast.listener.ActionCoroutine

/**
 * Collection stops when the view drops below STARTED and restarts on return, so work stays bound
 * to the view lifecycle, not the fragment's.
 */
class ChatRoomSearchLifecycleJob(val fragment: ChatRoomSearchResultListFragment) {

    // Runs ActionCoroutine in mode 25 while the view lifecycle is at least STARTED.
    @Suppress("UNCHECKED_CAST")
    suspend fun start() {
        // This call suspends until the view lifecycle is destroyed.
        fragment.viewLifecycleOwner.repeatOnLifecycle(
            Lifecycle.State.STARTED,
            ActionCoroutine(25, fragment, null) as suspend CoroutineScope.() -> Unit
        )
    }
}
