/*
 * Each time the invite fragment's view reaches STARTED, this runs the result step of
 * InviteSubmitCoroutine (mode 1) once. run suspends until the view lifecycle is destroyed.
 */
package app.webrtc.listener

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.webrtc.fragment.ParticipantsInviteFragment

class InviteStateCollector(
    private val fragment: ParticipantsInviteFragment
) {

    suspend fun run() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            InviteSubmitCoroutine(
                fragment = fragment,
                mode = 1
            ).run()
        }
    }
}
