/*
 * Shows a chat room's member list in a RecyclerView with divider lines, and wires the back, invite
 * and avatar clicks to GroupChatMemberClickListener instances that differ only by an integer. When
 * the view is created, it sets up the list and registers two observers on the view model's
 * chatRoom and chatRoomMemberList. Only after that does it ask the view model to load the room,
 * and only when a room id argument exists. Tapping a member other than oneself swaps in
 * AllInOnePagerFragment for that user.
 */
package com.ixvinix.talrenor.ui.group.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.FunctionObserver
import app.chat.Member
import app.group.callback.GroupChatMemberClickListener
import app.group.callback.GroupChatMemberObserver
import app.util.CommonUtils2
import com.talrenor.R
import com.talrenor.databinding.FragmentGroupchatMemberBinding
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment
import com.ixvinix.talrenor.ui.group.adapter.GroupChatMemberListAdapter
import com.ixvinix.talrenor.ui.group.viewmodel.GroupChatMemberFragmentViewModel
import extensions.FragmentArgs
import ui.ViewUtils

class GroupChatMemberFragment : Fragment() {

    /**
     * Released and cleared in onDestroyView, so it does not outlive the view it served.
     */
    internal var adapter: GroupChatMemberListAdapter? = null
    /**
     * Non-null only between onCreateView and onDestroyView, which is what every !! access here
     * depends on.
     */
    internal var binding: FragmentGroupchatMemberBinding? = null

    /**
     * Read from the arguments under BUNDLE_KEY_CHATROOM_ID. When the key is absent this is null
     * and no load is requested.
     */
    internal val chatRoomId by FragmentArgs.args<String?>(this, BUNDLE_KEY_CHATROOM_ID)

    internal val viewModel by viewModels<GroupChatMemberFragmentViewModel>()

    internal val tagName = "GroupChatMemberFragment"

    internal var memberIds = ArrayList<String>()

    companion object {
        const val BUNDLE_KEY_CHATROOM_ID: String = "BUNDLE_KEY_CHATROOM_ID"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGroupchatMemberBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release runs before the reference is dropped, while the adapter is still reachable.
        adapter?.release()
        adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /* ----- chatroom memeber list ----- */
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = RecyclerView.VERTICAL
        binding!!.listView.layoutManager = layoutManager
        binding!!.listView.setHasFixedSize(true)

        val itemDecoration =
            DividerItemDecoration(activity, layoutManager.orientation)
        // Null when the fragment has no activity. In that case no divider decoration is added at
        // all.
        val drawable = activity?.let { ContextCompat.getDrawable(it, R.drawable.std_line) }
        if (drawable != null) {
            itemDecoration.setDrawable(drawable)
            binding!!.listView.addItemDecoration(itemDecoration)
        }

        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.inviteGroupChatRoomButton.setOnClickListener(inviteClickListener)

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed, matching the
        // lifetime of binding.
        viewModel.chatRoom.observe(viewLifecycleOwner, FunctionObserver(GroupChatMemberObserver(this, 0), 10)
        )
        viewModel.chatRoomMemberList.observe(
            viewLifecycleOwner,
            FunctionObserver(GroupChatMemberObserver(this, 1), 10)
        )

        // API request
        if (chatRoomId != null) {
            // The observers are registered before this call, so results produced by the load reach
            // them.
            viewModel.loadChatRoom(view.context, chatRoomId!!)
        }

        ViewUtils.applyWindowInsets(binding!!.root, 3, false)
    }

    /**
     * Created with the fragment, before any view exists.
     */
    private val backClickListener = GroupChatMemberClickListener(this, 0)
    internal val headShotClickListener = GroupChatMemberClickListener(this, 1)
    private val inviteClickListener =GroupChatMemberClickListener(this, 2)

    internal val onItemClickListener = object : GroupChatMemberListAdapter.OnItemClickListener {
        override fun onItemClick(member: Member) {
            // The current user's own row is ignored.
            if (member.isMe)
                return
            val bundle = bundleOf("bundle_key_user_id"  to member.userId)
            // Replaces whatever is in R.id.fragmentArea of the parent manager, passing the user id
            // under bundle_key_user_id.
            CommonUtils2.replaceFragmentByClass(parentFragmentManager, AllInOnePagerFragment::class.java, R.id.fragmentArea, bundle)
        }
    }

}
