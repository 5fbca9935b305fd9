/*
 * Runs ActionCoroutine(17, fragment) whenever the profile view lifecycle reaches STARTED,
 * cancelling it on stop, and suspends until the view is destroyed.
 */
package app.friend.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.broadcast.listener.ActionCoroutine
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment

class ProfileLifecycleJob(private val fragment: ProfileFragment) {

    suspend fun run() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, ActionCoroutine(17, fragment))
    }
}
