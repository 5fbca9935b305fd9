package app.friend.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment

/**
 * Collects on behalf of the fragment, tied to its view lifecycle so collection stops when the view
 * goes below STARTED.
 */
class FriendListLifecycleCollector(private val fragment: FriendListFragment) {
    suspend fun collect() {
        // Restarts the collection each time the view lifecycle reaches STARTED
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.friendSearch()
        }
    }
}
