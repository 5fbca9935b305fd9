/*
 * Suspends while the fragment loads members, then shows either the empty view or the list. If the
 * list has members, it fills the adapter, marks the members already held in the fragment's
 * fansFriendList as selected, and attaches the adapter.
 */
package app.schedule

import androidx.core.view.isVisible
import app.chat.Member
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.FansFriendChooserFragment

// Loads the fans-friend list and binds it (suspend).
suspend fun FansFriendLoader(f: FansFriendChooserFragment) {
    @Suppress("UNCHECKED_CAST")
    val fansFriendList = f.loadFansFriend() as List<Member>
    if (fansFriendList.isEmpty()) {
        f.binding!!.emptyView.isVisible = true
        f.binding!!.listView.isVisible = false
    } else {
        f.binding!!.emptyView.isVisible = false
        f.binding!!.listView.isVisible = true
        // The data is set first, then earlier picks are marked, and the adapter is attached to the
        // list last.
        f.adapter?.setData(fansFriendList)
        f.adapter?.setSelectedFansFriend(f.fansFriendList)
        f.binding!!.listView.adapter = f.adapter
    }
    // This runs for empty and non-empty results alike.
    f.updateSelectionState()
}
