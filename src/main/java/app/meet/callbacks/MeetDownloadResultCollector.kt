/*
 * Reacts to each download status pushed into it. It shows the spinner while in progress, opens the
 * finished file through the hosting activity, or shows an error dialog. No state is kept between
 * emissions.
 */
package app.meet.callbacks

import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.meet.MeetMinutesFragment
import com.ixvinix.talrenor.ui.meet.component.MeetDownloadMemberListHelper
import util.ListUtils
import app.chatroom.InitializerTask
import kotlinx.coroutines.flow.FlowCollector
import android.app.AlertDialog

class MeetDownloadResultCollector(private val fragment: MeetMinutesFragment) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val result = value as MeetDownloadMemberListHelper.Result
        // Hiding the spinner first means every non-Progress result, errors included, clears it.
        fragment.vb.progressBar.root.visibility = View.GONE
        if (result == MeetDownloadMemberListHelper.Result.Progress) {
            fragment.vb.progressBar.root.visibility = View.VISIBLE
        } else if (result is MeetDownloadMemberListHelper.Result.Success) {
            fragment.activity?.let {
                // Nothing opens when the fragment has no activity.
                ListUtils.openFile(it, result.filePath) { InitializerTask(fragment, 16)() }
            }
        } else if (result is MeetDownloadMemberListHelper.Result.Error) {
            var msg = result.msg
            // A null message falls back to the generic download-failure text.
            if (msg == null) {
                msg = fragment.getString(R.string.downloadFail)
            }
            val activity = fragment.requireActivity()
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.app_name)
            builder.setMessage(msg)
            builder.setPositiveButton(R.string.confirm, null)
            builder.create().show()
        } else {
            throw NoWhenBranchMatchedException()
        }
    }
}
