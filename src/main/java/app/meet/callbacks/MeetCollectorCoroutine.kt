/*
 * Drives the schedule-meet screen from one of two flows, picked by the type passed in. Type 0
 * collects the view model's resultFlow and reacts to each result inline; any other type collects
 * the member-list download results through MemberDownloadCollector. run suspends for as long as
 * the chosen flow keeps emitting, so callers launch it in a coroutine and keep it running while
 * results are expected. Results update the fragment's progress bar, history list and pwd, show
 * dialogs, or replace the screen with CreateMeetResultFragment after a successful schedule.
 */
package app.meet.callbacks

import android.app.AlertDialog
import android.text.TextUtils
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.meet.CreateMeetResultFragment
import com.ixvinix.talrenor.ui.meet.ScheduleMeetFragment
import com.ixvinix.talrenor.ui.meet.viewmodel.ScheduleMeetFragmentViewModel
import kotlinx.coroutines.flow.collectLatest

class MeetCollectorCoroutine(private val fragment : ScheduleMeetFragment, private val type : Int){
    suspend fun run(){
        when(type){
            0->{
                // collectLatest cancels any unfinished handling of the previous result when a new
                // one arrives. The progress bar is visible only while the latest result is
                // Progress and is hidden for every other kind.
                fragment.viewModel.resultFlow.collectLatest { result ->
                    fragment.vb.progressBar.root.isVisible = result is ScheduleMeetFragmentViewModel.Result.Progress
                    when(result){
                        is ScheduleMeetFragmentViewModel.Result.Error->{
                            // A null or empty message shows no dialog, so that error passes
                            // silently.
                            if(!TextUtils.isEmpty(result.msg)) {
                                AlertDialog.Builder(fragment.requireActivity()).apply {
                                    setTitle(R.string.app_name)
                                    setMessage(result.msg)
                                    setPositiveButton(R.string.confirm, null)
                                    create().show()
                                }
                            }
                        }
                        ScheduleMeetFragmentViewModel.Result.Progress->{}
                        is ScheduleMeetFragmentViewModel.Result.Success->{
                            val meetId = result.data.meetId
                            // The enterprise account the meet was made for (BUNDLE_KEY_EA_USERID).
                            val eaUserId = fragment.userId
                            // Meet name and schedule time are read from the screen's views as
                            // displayed, while the timestamp comes from the view model's calendar
                            // in epoch milliseconds.
                            val meetName = fragment.vb.etMeetName.text.toString()
                            val scheduleDatetime = fragment.vb.btTime.text.toString()
                            val scheduleTimestamp  = fragment.viewModel.calendar.time.time
                            val meetingName  = result.data.meetingName
                            val meetingLink = result.data.meetingUrl
                            // The scheduled members come from the result itself, not from the
                            // screen.
                            val schedulerMember = result.memeber
                            val bundle =
                                bundleOf(
                                    "bundle_key_meet_id" to meetId,
                                    "bundle_key_ea_user_id" to eaUserId,
                                    "bundle_key_meet_name" to meetName,
                                    "bundle_key_is_schedule" to true,
                                    "bundle_key_schedule_datetime" to scheduleDatetime,
                                    "bundle_key_schedule_timestamp" to scheduleTimestamp,
                                    "bundle_key_meet_name" to meetingName,
                                    "bundle_key_meet_link" to meetingLink,
                                    "bundle_key_schedule_member" to schedulerMember
                                )
                            // The schedule screen is popped, then CreateMeetResultFragment is put
                            // into fragmentArea with the bundle built above.
                            CommonUtils2.popBackStack(fragment.parentFragmentManager)
                            CommonUtils2.replaceFragmentByClass(
                                fragment.parentFragmentManager,
                                CreateMeetResultFragment::class.java,
                                R.id.fragmentArea,
                                bundle
                            )
                        }
                        is ScheduleMeetFragmentViewModel.Result.MeetMinusSuccess ->{
                            // The history header and list show only when the returned list is
                            // non-empty. pwd is stored on the fragment, and a null adapter skips
                            // the submit.
                            fragment.vb.tvHeaderHistory.isVisible = result.data.isNotEmpty()
                            fragment.vb.rvHistory.isVisible = result.data.isNotEmpty()
                            fragment.pwd = result.pwd
                            fragment.adapter?.submitList(result.data)
                        }
                        ScheduleMeetFragmentViewModel.Result.RecordMsgSuccess->{
                            AlertDialog.Builder(fragment.requireActivity()).apply {
                                setTitle(R.string.app_name)
                                setMessage(fragment.getString(R.string.sendMeetRecordSuccess))
                                setPositiveButton(R.string.confirm, null)
                                create().show()
                            }
                        }
                        ScheduleMeetFragmentViewModel.Result.SaveSuccess->{
                            AlertDialog.Builder(fragment.requireActivity()).apply {
                                setTitle(R.string.app_name)
                                setMessage(R.string.saveComplete)
                                setCancelable(false)
                                // The dialog is not cancelable, so it closes only through the
                                // confirm button, which passes the fragment to
                                // ScheduleMeetCancelListener with code 2.
                                setPositiveButton(R.string.confirm, ScheduleMeetCancelListener(fragment, 2))
                                create().show()
                            }
                        }
                        ScheduleMeetFragmentViewModel.Result.CancelSuccess->{
                            AlertDialog.Builder(fragment.requireActivity()).apply {
                                setCancelable(false)
                                setTitle(R.string.app_name)
                                setMessage(R.string.MeetCancelComplete)
                                // Same pattern as the save dialog, but the listener gets code 1.
                                setPositiveButton(R.string.confirm, ScheduleMeetCancelListener(fragment, 1))
                                create().show()
                            }
                        }
                    }
                }
            }
            else->{
                // Each emission of the helper's result flow goes to MemberDownloadCollector.emit,
                // one at a time.
                fragment.memberListHelper.result.collect(MemberDownloadCollector(fragment))
            }
        }
    }
}
