/*
 * Called with a count, it emits the thirty-minutes tip string to the tip flow only when the count
 * is exactly 1800.
 */
package conference

import com.talrenor.R
import com.ixvinix.talrenor.ui.webrtc.viewmodel.InsuranceConferenceViewModel

class MeetingTimeTipFlow(private val viewModel: InsuranceConferenceViewModel) {
    suspend operator fun invoke(count: Int) {
        // 1800 seconds left: 30 minutes remaining
        if (count == 1800) {
            // If appContext.get() returns null, the tip is skipped without error.
            viewModel.appContext.get()?.let {
                viewModel._tipMessageFlow.emit(
                    it.getString(
                        R.string.tip_30_minutes_left,
                    ),
                )
            }
        }
    }
}
