/*
 * Mode 0 starts the insurance fragment's screen capture service on the caller's dispatcher. Any
 * other mode runs InsuranceConferenceStepCoroutine with mode 7 on Dispatchers.IO and suspends
 * until it returns.
 */
package app.webrtc.listener

import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InsuranceConferenceCoroutine(
    private val fragment: InsuranceConferenceFragment,
    private val mode: Int,
) {

    suspend fun run() {
        when (mode) {
            0 -> {
                fragment.startScreenCaptureService()
            }

            else -> {
                withContext(Dispatchers.IO) {
                    InsuranceConferenceStepCoroutine(fragment, 7)()
                }
            }
        }
    }
}
