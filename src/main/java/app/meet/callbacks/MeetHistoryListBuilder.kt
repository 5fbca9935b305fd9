/*
 * Splits meetings into upcoming and finished groups by schedule time, then hands the
 * header-separated rows to MeetHistoryListUpdater. Filtering runs on whatever dispatcher calls
 * build, and only the UI update is moved to the main thread.
 */
package app.meet.callbacks

import com.talrenor.R
import com.ixvinix.talrenor.api.json.PersonalMeetLink
import com.ixvinix.talrenor.ui.meet.MeetHistoryFragment
import com.ixvinix.talrenor.ui.meet.adapter.MeetAdapter
import callbacks.PermissionRequester
import extensions.FragmentArgs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Date

class MeetHistoryListBuilder(private val fragment: MeetHistoryFragment, private val list: List<PersonalMeetLink>) {
    suspend fun build() {
        FragmentArgs.ensureArgs(fragment)
        // scheduled: has a time (in seconds) that is not yet past
        val schedule = list.filter {
            val scheduleTime = it.scheduleTime
            if (scheduleTime == null || scheduleTime.length == 0) return@filter false
            // The time is in seconds, so it is scaled to milliseconds, e.g. "90" becomes 90000. A
            // non-numeric time makes parseLong throw NumberFormatException out of build.
            if (PermissionRequester.isPast(Date(java.lang.Long.parseLong(it.scheduleTime) * 1000))) {
                return@filter false
            } else {
                return@filter true
            }
        }
        // past: time is past, or no time at all
        val past = list.filter {
            val scheduleTime = it.scheduleTime
            if (scheduleTime != null && scheduleTime.length != 0) {
                return@filter PermissionRequester.isPast(Date(java.lang.Long.parseLong(it.scheduleTime) * 1000))
            }
            // Meetings with a null or empty time always land here.
            true
        }
        // Each non-empty group becomes a header followed by its meetings in input order, e.g.
        // upcoming a with untimed b and c gives Header, a, Header, b, c. An empty group adds no
        // header.
        val historyList = ArrayList<MeetAdapter.MeetHistory>()
        if (schedule.isNotEmpty()) {
            historyList.add(MeetAdapter.MeetHistory.Header(fragment.requireContext().getString(R.string.meetSchedule)))
            schedule.forEach { historyList.add(MeetAdapter.MeetHistory.Meet(it)) }
        }
        if (past.isNotEmpty()) {
            historyList.add(MeetAdapter.MeetHistory.Header(fragment.requireContext().getString(R.string.meeting_process)))
            past.forEach { historyList.add(MeetAdapter.MeetHistory.Meet(it)) }
        }

        withContext(Dispatchers.Main) {
            MeetHistoryListUpdater(fragment, historyList).update()
        }
    }
}
