/*
 * Reacts to member-list download results on the schedule-meet screen by toggling the progress bar,
 * opening the downloaded file, or showing an error dialog.
 */
package app.meet.callbacks

import app.dialog.DialogHelper

import android.app.AlertDialog
import androidx.core.view.isVisible
import com.talrenor.R
import com.ixvinix.talrenor.ui.meet.ScheduleMeetFragment
import com.ixvinix.talrenor.ui.meet.component.MeetDownloadMemberListHelper
import kotlinx.coroutines.flow.FlowCollector
import util.ListUtils

class MemberDownloadCollector(private val fragment : ScheduleMeetFragment) : FlowCollector<MeetDownloadMemberListHelper.Result> {

    override suspend fun emit(result: MeetDownloadMemberListHelper.Result) {
        // Hiding the bar first means every result other than Progress leaves it hidden.
        fragment.vb.progressBar.root.isVisible = false
        when(result){
            MeetDownloadMemberListHelper.Result.Progress->{
                fragment.vb.progressBar.root.isVisible = true
            }
            is MeetDownloadMemberListHelper.Result.Success->{
                // A detached fragment has no activity, so the file is not opened.
                fragment.activity?.let { activity ->
                    // Without an app for the file, Excel is offered from Google Play.
                    ListUtils.openFile(activity, result.filePath) {
                        // The lambda is ListUtils.openFile's fallback; it passes the install
                        // prompt text and the package id to the dialog helper.
                        DialogHelper.showInstallAppDialog(activity, fragment.getString(R.string.google_play_install_ms_excel_app), "com.microsoft.office.excel")
                    }
                }
            }
            is MeetDownloadMemberListHelper.Result.Error->{
                // A null message falls back to the generic download-failure text, so a null
                // message still produces a dialog, unlike the schedule flow's error handling.
                val msg = result.msg ?: fragment.getString(R.string.downloadFail)
                AlertDialog.Builder(fragment.requireActivity()).apply {
                    setTitle(R.string.app_name)
                    setMessage(msg)
                    setPositiveButton(R.string.confirm, null)
                    create().show()
                }
            }
        }
    }
}
