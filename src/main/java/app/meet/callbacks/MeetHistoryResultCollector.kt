/*
 * Drives the meeting-history screen from the view model's result stream. Errors show a dialog,
 * progress shows the spinner, and success hands the data to the fragment's refresh. A deletion
 * removes the row locally without reloading, by editing a copy of the adapter's current rows and
 * resubmitting it. Result types outside these four cause NoWhenBranchMatchedException.
 */
package app.meet.callbacks

import android.text.TextUtils
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.meet.MeetHistoryFragment
import com.ixvinix.talrenor.ui.meet.adapter.MeetAdapter
import com.ixvinix.talrenor.ui.meet.viewmodel.MeetHistoryFragmentViewModel
import extensions.FragmentArgs
import app.ui.callbacks.DialogClickDispatcher
import kotlinx.coroutines.flow.FlowCollector
import android.app.AlertDialog

class MeetHistoryResultCollector(private val fragment: MeetHistoryFragment) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val result = value as MeetHistoryFragmentViewModel.Result
        if (result is MeetHistoryFragmentViewModel.Result.Error) {
            FragmentArgs.ensureArgs(fragment)
            result.toString()
            // TextUtils.isEmpty covers both null and empty messages, which fall back to the
            // generic API-failure text.
            val msg = if (TextUtils.isEmpty(result.msg)) {
                fragment.getString(R.string.call_api_failed_msg)
            } else {
                result.msg
            }
            val activity = fragment.requireActivity()
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.app_name)
            builder.setMessage(msg)
            builder.setPositiveButton(R.string.confirm, DialogClickDispatcher(fragment, 24))
            builder.create().show()
            fragment.vb.progressBar.root.visibility = View.GONE
        } else if (result == MeetHistoryFragmentViewModel.Result.Progress) {
            fragment.vb.progressBar.root.visibility = View.VISIBLE
            fragment.vb.emptyView.visibility = View.GONE
        } else if (result is MeetHistoryFragmentViewModel.Result.Success) {
            FragmentArgs.ensureArgs(fragment)
            result.toString()
            fragment.refresh(result.data)
        } else if (result is MeetHistoryFragmentViewModel.Result.DeleteSuccess) {
            FragmentArgs.ensureArgs(fragment)
            result.toString()
            // Deleting the very meeting this screen was opened for marks the fragment as deleted.
            if (result.meetId == fragment.argFromMeetId) {
                FragmentArgs.ensureArgs(fragment)
                result.toString()
                fragment.isDeleted = true
            }
            val adapter = fragment.adapter
            if (adapter != null) {
                val currentList = adapter.currentList
                if (currentList != null) {
                    // Copying lets rows be removed without mutating the list the adapter currently
                    // holds.
                    val list = ArrayList(currentList)
                    // The deleted meet's row goes; headers stay until the check below.
                    list.removeIf { it is MeetAdapter.MeetHistory.Meet && it.item.meetId == result.meetId }
                    // only headers left: show nothing
                    if (list.find { it is MeetAdapter.MeetHistory.Meet } == null) {
                        // e.g. [Header, Meet 5] with 5 deleted leaves [Header], which is cleared
                        // so the empty view shows. A header whose own group emptied stays while
                        // other meetings remain.
                        list.clear()
                    }
                    fragment.vb.emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                    fragment.adapter?.submitList(list)
                    fragment.vb.progressBar.root.visibility = View.GONE
                }
            }
        } else {
            throw NoWhenBranchMatchedException()
        }
    }
}
