/*
 * Receives the group member list for the leader-change screen and always cancels the progress
 * indicator. When the list is not empty, the list is loaded into the adapter and the header shows
 * the label with the adapter's count, e.g. four members give the group_member text followed by
 * "(4)". An empty list leaves the adapter and the header unchanged.
 */
package app.group.callback

import app.chat.Member
import com.talrenor.R
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderChangeFragment
import kotlinx.coroutines.flow.FlowCollector

class GroupLeaderChangeMemberCollector (
    val fragment : GroupLeaderChangeFragment
) : FlowCollector<Any?>{
    override suspend fun emit(value: Any?) {
        with(fragment){
            // The value must be a List; any other type throws ClassCastException here.
            val originalGroupMember = value as List<*>
            originalGroupMember.size
            cancelProgress()

            if (originalGroupMember.isNotEmpty()) {
                adapter.setData(originalGroupMember as List<Member>)
                adapter.notifyDataSetChanged()

                val context = context
                val member: String =
                    context?.getString(R.string.group_member) + "(" + adapter.count + ")"
                binding!!.tvMemberHeader.text = member
            }
        }
    }
}
