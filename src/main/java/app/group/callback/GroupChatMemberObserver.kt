/*
 * Receives untyped values from the group chat member screen and acts on them according to the
 * action code. Code 0 expects a chat room and asks the view model to load its members. Any other
 * code expects the member list that results from that load. For that list, it updates the count
 * label, creates the adapter on first use, records the member ids for the invite button and
 * submits the list.
 */
package app.group.callback

import app.chat.ChatRoom
import app.chat.Member
import com.talrenor.R
import com.ixvinix.talrenor.ui.group.adapter.GroupChatMemberListAdapter
import com.ixvinix.talrenor.ui.group.fragment.GroupChatMemberFragment

class GroupChatMemberObserver(
    val fragment: GroupChatMemberFragment,
    val action : Int
) : (Any?) -> Unit {
    override operator fun invoke(it: Any?) {
        with(fragment) {
           when(action){
               0 -> {
                   // A null chat room is accepted and ignored; no load is started.
                   val chatRoom = it as ChatRoom?
                   tagName
                   chatRoom.toString()
                   chatRoom?.let {
                       viewModel.loadChatRoomMemberList(requireContext(), it)
                   }
               }

               else -> {
                   // The cast is unchecked, so a list holding other types fails only when an
                   // element is used as a Member.
                   val members = it as List<Member>
                   tagName
                   members.size
                   // The member count fills the placeholder in R.string.members; for example, 3
                   // members inserts 3.
                   binding!!.memberCountTextView.text = requireActivity().getString(R.string.members).format(members.size)
                   // The adapter is created only once and then reused. Its click listeners are
                   // attached only at creation.
                   if (adapter == null) {
                       adapter = GroupChatMemberListAdapter(requireContext())
                       adapter?.setHeadShotClickListener(headShotClickListener)
                       adapter?.setOnItemClickListener(onItemClickListener)
                   }

                   // The ids are rebuilt on every emission, in list order, and read by the invite
                   // branch of GroupChatMemberClickListener.
                   memberIds = arrayListOf<String>().apply {
                       addAll(members.map { detail -> detail.userId })
                   }

                   adapter?.submitList(members)
                   binding!!.listView.adapter = adapter
               }
           }
        }
    }
}
