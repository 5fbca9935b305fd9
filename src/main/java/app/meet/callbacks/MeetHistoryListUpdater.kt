/*
 * Pushes built meeting-history rows into the fragment's adapter and toggles the empty view and
 * spinner, so it must run on the main thread.
 */
package app.meet.callbacks

import android.view.View
import com.ixvinix.talrenor.ui.meet.MeetHistoryFragment
import com.ixvinix.talrenor.ui.meet.adapter.MeetAdapter

class MeetHistoryListUpdater(private val fragment: MeetHistoryFragment, private val list: ArrayList<MeetAdapter.MeetHistory>) {
    fun update() {
        fragment.adapter?.submitList(list)
        fragment.vb.emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        fragment.vb.progressBar.root.visibility = View.GONE
        // A saved scroll position, if any, is reapplied after the new rows are submitted.
        fragment.listState?.let {
            val layoutManager = fragment.vb.rvList.layoutManager
            if (layoutManager != null) {
                layoutManager.onRestoreInstanceState(it)
            }
        }
    }
}
