/*
 * Collects message-revert statuses for the chat settings fragment and shows them in its
 * retrieve-message sheet. Start shows the progress layout and wires the stop button, and Progress
 * updates the percent text and the bar. Success, Fail and Stop hide the layout and show an alert.
 * Every view access goes through the nullable sheet binding, so view updates are skipped when the
 * sheet is absent, but the alerts still need an attached fragment.
 */
package app.callbacks

import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.component.RevertMessageStatus
import com.ixvinix.talrenor.ui.more.fragment.ChatSettingFragment
import kotlinx.coroutines.flow.FlowCollector

class RevertMessageCollector(
    private val fragment: ChatSettingFragment,
) : FlowCollector<RevertMessageStatus> {
    override suspend fun emit(value: RevertMessageStatus) {
        if (value == RevertMessageStatus.Start) {
            val parent = fragment.retrieveMessageBinding
            parent?.progressLayout?.visibility = View.VISIBLE
            val sheet = fragment.retrieveMessageBinding
            // Each Start sets the stop button's listener again, replacing any earlier one.
            sheet?.stopButton?.setOnClickListener(
                ChatSettingClickListener(fragment, 10)
            )
            return
        }

        if (value == RevertMessageStatus.Success) {
            val parent = fragment.retrieveMessageBinding
            parent?.progressLayout?.visibility = View.GONE
            val msg = fragment.requireContext().getString(R.string.restore_success)
            fragment.showAlertDialog(msg)
            return
        }

        if (value is RevertMessageStatus.Fail) {
            val failDateList = value.failDateList
            val ctx = fragment.requireContext()
            // A null list means the whole revert failed. A list of dates gives the success text,
            // followed by the fail-date alert and the dates joined with "、".
            val r = if (failDateList == null) ctx.getString(R.string.restore_failed)
            else ctx.getString(R.string.restore_success) + ctx.getString(R.string.message_history_fail_date_alert) + failDateList.joinToString("、")

            val parent = fragment.retrieveMessageBinding
            parent?.progressLayout?.visibility = View.GONE
            fragment.showAlertDialog(r)
            return
        }

        if (value is RevertMessageStatus.Progress) {
            val progress = value.progress
            // For example, a progress of 40 shows "40%" and sets the bar to 40.
            val text = "$progress%"
            val parent = fragment.retrieveMessageBinding
            parent?.progressHint?.setText(text)
            val sheet = fragment.retrieveMessageBinding
            sheet?.progressBar?.setProgress(progress)
            return
        }

        if (value == RevertMessageStatus.Stop) {
            val msg = fragment.requireContext().getString(R.string.restore_cancel)
            fragment.showAlertDialog(msg)
            val parent = fragment.retrieveMessageBinding
            parent?.progressLayout?.visibility = View.GONE
            return
        }

        // This is reached only by a status that none of the checks above match.
        throw NoWhenBranchMatchedException()
    }
}
