/*
 * Carries out one conference step on the fragment, chosen by an integer state. States 0 to 2
 * refresh the recording controls, 3 exits, and 4 brings up local media and starts the call timer.
 * States 5 and 6 stop screen sharing, and any other value opens the signalling WebSocket
 * connection from the fragment's stored conference parameters.
 */
package app.webrtc.listener

import android.view.View
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment

class InsuranceConferenceStepCoroutine(
    val fragment: InsuranceConferenceFragment,
    val state: Int
) {
    suspend operator fun invoke() {
        when (state) {
            0, 1, 2 -> {
                fragment.updateRecordButtons()
                // These are set after updateRecordButtons, so both record icons end up enabled
                // whatever that call did to them.
                fragment.binding.ivConferenceRecord.isEnabled = true
                fragment.binding.ivConferenceRecording.isEnabled = true
            }
            3 -> {
                fragment.exitConference()
            }
            4 -> {
                fragment.touchMoveGesture?.enableTouchTimer = true
                // media controls are only enabled while the view binding is still attached
                if (fragment._binding != null) {
                    fragment.binding.ivMicroPhone.isEnabled = true
                    fragment.binding.ivSwitchCamera.isEnabled = true
                    fragment.binding.ivCamera.isEnabled = true
                }
                // If rendererA is null, the visibility change is skipped and updatePeerUI gets
                // null for both the peer info and the renderer.
                fragment.rendererA?.setVisibility(View.VISIBLE)
                fragment.updatePeerUI(fragment.rendererA?.peerInfo, fragment.rendererA)
                // Capture starts first, then audio focus is requested, then the timer starts, all
                // after the views are enabled.
                fragment.conferenceManager.startCapture()
                fragment.requestAudioFocus()
                fragment.startConferenceTimer()
            }
            5,
            6 -> {
                fragment.stopShareScreen()
            }
            else -> {
                // The four null arguments and the role, session id, user id and name are passed as
                // given.
                var conferenceParameter = fragment.conferenceParameter
                fragment.conferenceManager.createWebSocketConnection(
                    conferenceParameter,
                    null,
                    null,
                    null,
                    null,
                    conferenceParameter.role,
                    fragment.getSessionId(),
                    conferenceParameter.userId.toString(),
                    conferenceParameter.name.toString(),
                    conferenceParameter.virtualBackground?.let { it.firstOrNull() }
                )
            }
        }
    }
}
