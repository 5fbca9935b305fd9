/*
 * Tells the user a conference has ended: mode 0 shows the message as a toast, mode 1 and any other
 * mode show an exit alert dialog.
 */
package app.webrtc.listener

import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment

class ConferenceExitCoroutine(
    val fragment: InsuranceConferenceFragment,
    val message: String?,
    val mode: Int
) {
    suspend operator fun invoke() {
        when (mode) {
            0 -> {
                CommonUtils2.showToast(fragment.activity, message)
            }
            1 -> {
                // Mode 1 treats the message as a release cause and turns it into readable text
                // before showing it, while other modes show the message unchanged.
                val reason: String? = fragment.conferenceManager.getReleaseCauseMessage(fragment.requireContext(), message)
                fragment.showExitAlertDialog(reason)
            }
            else -> {
                fragment.showExitAlertDialog(message)
            }
        }
    }
}
