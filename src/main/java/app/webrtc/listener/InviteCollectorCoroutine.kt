/*
 * Runs the invite progress and alert block each time the fragment's view lifecycle reaches STARTED
 * and cancels it when the view stops; run() suspends until that view lifecycle is destroyed.
 */
package app.webrtc.listener

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.webrtc.fragment.ParticipantsInviteFragment
import kotlinx.coroutines.CoroutineScope

class InviteCollectorCoroutine(private val fragment: ParticipantsInviteFragment, private val inviteKey: String) {

    suspend fun run() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            (ProgressDismissAlertCoroutine(fragment, inviteKey, null) as suspend CoroutineScope.() -> Unit)(this)
        }
    }
}
