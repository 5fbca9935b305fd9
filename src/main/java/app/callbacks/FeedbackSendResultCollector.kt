/*
 * Collects the boolean outcome of sending the app log. Each emitted value hides the fragment's
 * progress layout and then shows an alert with a success or failure message.
 */
package app.callbacks

import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.FeedbackFragment
import kotlinx.coroutines.flow.FlowCollector

/** Hides the progress layout of [FeedbackFragment] and shows whether the app log was sent. */
class FeedbackSendResultCollector(
    private val feedbackFragment: FeedbackFragment,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        feedbackFragment.vb.progressDialog.progressLayout.visibility = View.GONE
        // The progress layout is hidden before this check, so it disappears even when the fragment
        // is detached; in that case no alert is shown.
        val activity = feedbackFragment.activity ?: return
        val message =
            if (value) activity.getString(R.string.send_tech_info_log_success)
            else activity.getString(R.string.send_tech_info_log_fail)
        feedbackFragment.showAlertDialog(message)
    }
}
