package app.chatlist.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.chatlist.fragment.MessageSearchResultListFragment
import kotlinx.coroutines.CoroutineScope
import app.broadcast.listener.ActionCoroutine

/**
 * Same lifecycle binding as the chat room search, using mode 26 for the message search fragment.
 */
class MessageSearchLifecycleJob(val fragment: MessageSearchResultListFragment) {

    // Runs ActionCoroutine in mode 26 while the view lifecycle is at least STARTED.
    @Suppress("UNCHECKED_CAST")
    suspend fun start() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(
            Lifecycle.State.STARTED,
            ActionCoroutine(26, fragment, null) as suspend CoroutineScope.() -> Unit
        )
    }
}
