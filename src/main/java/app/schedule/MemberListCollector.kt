/*
 * Rebuilds the member RecyclerView with a fresh adapter on each emission from the fragment's view
 * model. It then shows either the list or the empty text.
 */
package app.schedule

import android.view.View
import com.ixvinix.talrenor.ui.servicecircle.adapter.ScheduleCampaignMemberListAdapter
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignMemberListFragment
import kotlinx.coroutines.flow.FlowCollector

class MemberListCollector(
    private val fragment: ScheduleCampaignMemberListFragment
) : FlowCollector<List<String>?> {
    override suspend fun emit(value: List<String>?) {
        // Set up RecyclerView
        val rvMemberList = fragment.vb.rvMemberList
        // The emitted list (empty if null) goes to the adapter constructor, while the submitted
        // rows come from fragment.memberList.
        val adapter = ScheduleCampaignMemberListAdapter(value ?: emptyList(), fragment.headShotClickListener)
        adapter.submitList(fragment.memberList)
        rvMemberList.adapter = adapter

        // Visibility follows fragment.memberList, not the emitted value.
        if (fragment.memberList.isNullOrEmpty()) {
            fragment.vb.rvMemberList.visibility = View.GONE
            fragment.vb.emptyTextView.visibility = View.VISIBLE
        } else {
            fragment.vb.rvMemberList.visibility = View.VISIBLE
            fragment.vb.emptyTextView.visibility = View.GONE
        }
    }
}
