/*
 * Updates the minutes screen from the view model's result stream. The spinner shows only while a
 * Progress result is current. Errors and a sent-record confirmation pop a dialog, and a success
 * fills the history list. Result types outside the four handled cause
 * NoWhenBranchMatchedException.
 */
package app.meet.callbacks

import android.text.TextUtils
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.meet.MeetMinutesFragment
import com.ixvinix.talrenor.ui.meet.viewmodel.MeetMinutesFragmentViewModel
import kotlinx.coroutines.flow.FlowCollector
import android.app.AlertDialog

class MeetMinutesResultCollector(private val fragment: MeetMinutesFragment) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val result = value as MeetMinutesFragmentViewModel.Result
        fragment.vb.progressBar.root.visibility = if (result is MeetMinutesFragmentViewModel.Result.Progress) View.VISIBLE else View.GONE
        if (result is MeetMinutesFragmentViewModel.Result.Error) {
            // An error with a null or empty message shows no dialog; the spinner is simply hidden.
            if (!TextUtils.isEmpty(result.msg)) {
                val activity = fragment.requireActivity()
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.app_name)
                builder.setMessage(result.msg)
                builder.setPositiveButton(R.string.confirm, null)
                builder.create().show()
            }
        } else if (result != MeetMinutesFragmentViewModel.Result.Progress) {
            if (result is MeetMinutesFragmentViewModel.Result.Success) {
                // The header and the list share one emptiness check, so both hide together when
                // there are zero rows.
                fragment.vb.tvHeaderHistory.visibility = if (result.data.isEmpty()) View.GONE else View.VISIBLE
                fragment.vb.rvHistory.visibility = if (result.data.isEmpty()) View.GONE else View.VISIBLE
                // The Success result's pwd is the member lists' download password.
                fragment.downloadUserId = result.pwd
                fragment.adapter?.submitList(result.data)
            } else if (result is MeetMinutesFragmentViewModel.Result.SendRecordMsgSuccess) {
                // A confirmation dialog is shown for a successfully sent record, and OK only
                // dismisses it.
                val activity = fragment.requireActivity()
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.app_name)
                builder.setMessage(fragment.getString(R.string.sendMeetRecordSuccess))
                builder.setPositiveButton(R.string.confirm, null)
                builder.create().show()
            } else {
                throw NoWhenBranchMatchedException()
            }
        }
    }
}
