/*
 * Starts screen sharing for an insurance conference fragment. It registers rotation and
 * share-screen callbacks and opens a "screen" WebSocket connection to room type "RoomSC" with
 * copied conference parameters. It then runs the local share-mark step on the main dispatcher and
 * suspends until that step finishes.
 */
package app.webrtc.listener

import com.ixvinix.talrenor.ui.webrtc.ConferenceService
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.ScreenRotationHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScreenCaptureCoroutine(val fragment: InsuranceConferenceFragment) {

    suspend operator fun invoke() {
        val service = ConferenceService
        val screenRotationListener = ScreenRotationHandler(fragment)
        service.setScreenRotationListener(screenRotationListener)
        fragment.screenManager.setOperationCallback(fragment.shareScreenCallback)
        val parameter = fragment.conferenceParameter
        val parameters = parameter.copy()
        fragment.screenManager.run {
                // User id and name are passed through toString(), so a null value arrives as the
                // text "null".
                createWebSocketConnection(
                parameters,
                "RoomSC",
                null,
                "0",
                null,
                "screen",
                fragment.getSessionId(),
                parameters.userId.toString(),
                parameters.name.toString()
            )
        }

        withContext(Dispatchers.Main, LocalShareMarkCoroutine(fragment, null) as suspend CoroutineScope.() -> Unit)
    }

}
