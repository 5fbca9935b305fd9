package app.chatlist.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.chatlist.fragment.MessageSearchResultListFragment
import kotlinx.coroutines.launch

/**
 * Same lifecycle binding as the chat room search, for the message search fragment.
 */
class MessageSearchLifecycleJob(val fragment: MessageSearchResultListFragment) {

    // Submits the search results (observer mode 0) while the view lifecycle is at least STARTED.
    suspend fun start() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            launch { MessageSearchResultObserver(fragment, 0).observe() }
        }
    }
}

/** Runs the fragment's lifecycle-bound collection (see MessageSearchLifecycleJob). */
suspend fun MessageSearchResultListFragment.messageSearchLifecycleJob() = MessageSearchLifecycleJob(this).start()
