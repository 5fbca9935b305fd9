/*
 * Runs FragmentFlowCollector with 13 for the invite fragment only while its view is at least
 * STARTED. repeatOnLifecycle cancels the collector on stop and relaunches it on each restart.
 */
package app.webrtc.listener

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.flow.FragmentFlowCollector
import com.ixvinix.talrenor.ui.webrtc.fragment.ParticipantsInviteFragment

class InviteLifecycleCollector(
    private val fragment: ParticipantsInviteFragment
) {

    suspend fun run() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            FragmentFlowCollector(13, fragment)(this)
        }
    }
}
