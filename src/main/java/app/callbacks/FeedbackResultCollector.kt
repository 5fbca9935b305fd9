/*
 * Receives the feedback result string from a flow: each emission hides the progress overlay, then
 * a non-null value is passed as the last argument of a feedback mail to the configured address,
 * titled feedBackTitle. A null value only hides the overlay.
 */
package app.callbacks

import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.more.fragment.FeedbackFragment
import app.feedback.FeedbackMailer
import kotlinx.coroutines.flow.FlowCollector

class FeedbackResultCollector(val fragment: FeedbackFragment) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // The overlay is hidden before the null check, so it clears on every emission.
        fragment.vb.progressDialog.progressLayout.visibility = View.GONE
        value?.let {
            FeedbackMailer.sendFeedbackMailWithAttachment(
                fragment.activity,
                arrayOf(ServerUrls.feedbackMailAddress),
                emptyArray<String>(),
                fragment.activity?.getString(R.string.feedBackTitle),
                it
            )
        }
    }
}
