package com.ixvinix.talrenor.ui.group.fragment

import android.app.AlertDialog
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import app.group.callback.GroupMemberLifecycleCollector
import app.chatroom.history.ApiCallback
import com.talrenor.R
import com.talrenor.databinding.FragmentGroupChatroomMemberBinding
import com.ixvinix.talrenor.global.component.AlertDialogUtil
import app.chat.Member as ChatMember
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.group.adapter.GroupMemberListAdapter
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.receiver.GroupLeaderChangeBroadcastReceiver
import com.ixvinix.talrenor.ui.group.viewmodel.GroupMemberFragmentViewModel
import kotlinx.coroutines.launch
import app.account.MemberManager
import app.util.ActivityUtils
import ui.ViewUtils

class GroupMemberFragment : MemoryDumpFragment(), ApiCallback {
    companion object {
        const val BUNDLE_KEY_GROUP_ID: String = "groupID"
    }

    private var memberListAdapter: GroupMemberListAdapter? = null
    private var leaderChangeReceiver: GroupLeaderChangeBroadcastReceiver? = null
    private var binding: FragmentGroupChatroomMemberBinding? = null
    private val viewModel: GroupMemberFragmentViewModel by viewModels {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }

    private var groupId: String? = null
    private var groupObject: GroupObject? = null

    private val onInviteClickListener = View.OnClickListener { v ->
        viewModel.startGroupInviteSelectMembers(groupId, requireContext(), this)
    }

    private val onLeaderChangeClickListener = View.OnClickListener { v ->
        groupObject.let { v ->
            viewModel.showLeaderChangeUI(requireContext(), v)

        }
    }

    private val onRemoveClickListener = View.OnClickListener { v ->
        viewModel.setRemoveUI()
    }

    private val onBackClickListener = View.OnClickListener { v ->
        viewModel.back(this)
    }

    private val onExpandableChildClickListener = ExpandableListView.OnChildClickListener { _, _, _, childPosition, _ ->

        val groupObj = viewModel.localGroupObj.value
        assert(groupObj!= null)

        val chatMember = memberListAdapter?.getChildAt(childPosition)
        assert(chatMember!=null)

        if(viewModel.isRemoveUIVisible(this)) {
            // Only the leader may remove members, and the leader's own row is skipped so the
            // leader cannot remove themselves.
            if (groupObj!!.isLeaderShip) {
                val account = chatMember!!.account
                val leaderID = groupObj!!.leaderApiID

                if (account != leaderID) {
                    viewModel.showRemoveMemberUI(chatMember, groupObj!!)
                }
            }
        }
        else if(viewModel.isLeaderChangeUIVisible(this)) {
            viewModel.showChangeUserAlertDialog(requireContext(), chatMember)
        }
        else if(groupObj!!.status == GroupObject.STATUS_EXIT) {
            val message: String = this@GroupMemberFragment.getString(R.string.groupMemberExit)
            AlertDialogUtil.showHintDialog(requireContext(), message,null)
            return@OnChildClickListener true
        }

        // A member is always opened after the branches above unless the group status is exit;
        // remove and leader-change modes fall through to this too.
        val tryToLoginChatSession: Boolean
        val offeringChatSession = chatMember!!.offeringChatSession
        assert(offeringChatSession != 0)

        // Members flagged OFFERING_CHAT_SESSION_FILTER_OUT still get their latest AES key queried,
        // just without trying to log in a chat session.
        if (offeringChatSession == ChatMember.OFFERING_CHAT_SESSION_FILTER_OUT) {
            tryToLoginChatSession = false
        } else {
            tryToLoginChatSession = true

        }

        // The current page index of the activity's pager is passed along, so this fragment must be
        // hosted where view_pager_container exists.
        val vp = requireActivity().findViewById<ViewPager2>(R.id.view_pager_container)
        chatMember.queryLatestAESKey(requireActivity(), vp.currentItem, tryToLoginChatSession)
        return@OnChildClickListener true
    }



    private fun setLoadingVisible(visible: Boolean) {
        binding?.pbLoading?.message?.text = getString(R.string.loading)
        binding?.pbLoading?.root?.visibility = if (visible) View.VISIBLE else View.GONE
    }


    /**
     * Callback data is indexed by position: successData[0] names the request and successData[1]
     * holds its argument.
     */
    override fun doInBackground(result: Int, successData: ArrayList<String>) {

        // Any nonzero result is ignored without a message; failures with data are reported through
        // onError instead.
        if(result != 0) {
            return
        }

        // successData[1] holds "account,action"
        if (successData[0] == "getUserInformation") {
            // The trailing empty pieces are dropped before indexing, so "alice,remove" gives
            // ["alice","remove"] and index 1 is the action; a value with no comma throws here.
            if (successData[1]!!.split(","
                    .toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1] == "remove") {

                val removeAccount = successData[1]!!.split(","
                    .toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]

                MemberManager.getInstance().removeChatMember(
                    requireContext(),
                    removeAccount
                )

            }
        } else if (successData[0] == "block") {
            MemberManager.getInstance()
                .updateBlocked(requireContext(), successData[1], true)
        } else if (successData[0] == "unBlock") {
            MemberManager.getInstance()
                .updateBlocked(requireContext(), successData[1], false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The selection result is not used by this fragment
        parentFragmentManager
            .setFragmentResultListener("request_key_select_members",
                this) { _, _ -> }

        // groupId stays null when no argument is given; onViewCreated then skips loading the group
        // and the loading indicator stays up.
        groupId = arguments?.getString(BUNDLE_KEY_GROUP_ID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = FragmentGroupChatroomMemberBinding.inflate(
            inflater,
            container, false
        )
        return binding!!.root
    }

    /**
     * The adapter is released and dropped with the view, so the memberList observer creates a
     * fresh one when the view is rebuilt.
     */
    override fun onDestroyView() {
        if (memberListAdapter != null) {
            memberListAdapter!!.release()
        }
        memberListAdapter = null
        // The binding is cleared here because the fragment outlives its view; code running after
        // this must use the safe-call form.
        binding = null
        super.onDestroyView()
    }

    override fun onError(errorCode: Int, errorData: ArrayList<String>) {
        var builder: AlertDialog.Builder
        if (errorData[0] == "getUserInformation") {
            builder = AlertDialog.Builder(
                activity
            )
            builder.setCancelable(false)
            builder.setTitle(R.string.MessagePlusMessage)
            builder.setMessage(R.string.removefailed)
            builder.setPositiveButton(getString(R.string.confirm), null)
            builder.create()
            builder.show()
        } else if (errorData[0] == "block") {
            builder = AlertDialog.Builder(
                activity
            )
            builder.setCancelable(false)
            builder.setTitle(R.string.MessagePlusMessage)
            builder.setMessage(R.string.blockfailed)
            builder.setPositiveButton(getString(R.string.confirm), null)
            builder.create()
            builder.show()
            return
        } else if (errorData[0] == "unBlock") {
            builder = AlertDialog.Builder(
                activity
            )
            builder.setCancelable(false)
            builder.setTitle(R.string.MessagePlusMessage)
            builder.setMessage(R.string.unblockfailed)
            builder.setPositiveButton(getString(R.string.confirm), null)
            builder.create()
            builder.show()
        }
    }

    override fun onResume() {
        super.onResume()
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStart() {
        super.onStart()
        // A new receiver is built on every start because onStop sets the old one to null.
        leaderChangeReceiver = GroupLeaderChangeBroadcastReceiver(this, groupId, false)

        val leaderChangeFilter = IntentFilter("group_leader_change_inter_filter")
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            leaderChangeReceiver!!,
            leaderChangeFilter
        )
    }

    /**
     * Hiding the loading indicator goes through the binding, which is still set at onStop.
     */
    override fun onStop() {
        setLoadingVisible(false)
        super.onStop()
        // The receiver is created in onStart and unregistered here, so it only hears leader
        // changes while the fragment is started.
        if (leaderChangeReceiver != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(leaderChangeReceiver!!)
            leaderChangeReceiver = null
        }
    }

    override fun onSuccess(successData: ArrayList<String>) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.groupChatMemberList.setGroupIndicator(null)
        // Returning true from the group click consumes it, so the member groups cannot be
        // collapsed or expanded by tapping.
        binding!!.groupChatMemberList.setOnGroupClickListener(ExpandableListView.OnGroupClickListener { _, _, _, _ -> true })

        binding!!.groupChatMemberList.setOnChildClickListener(onExpandableChildClickListener)

        binding!!.navigation.back.setOnClickListener(onBackClickListener)

        binding!!.groupInviteBtn.setOnClickListener(onInviteClickListener)
        binding!!.groupRemoveBtn.setOnClickListener(onRemoveClickListener)
        binding!!.groupLeaderChangeBtn.setOnClickListener(onLeaderChangeClickListener)

        // The group object is loaded asynchronously; the localGroupObj observer below drives the
        // member list from it.
        if (!groupId.isNullOrEmpty()) viewModel.getLocalGroupObject(groupId!!)
        setLoadingVisible(true)

        viewModel.localGroupObj.observe(viewLifecycleOwner) { data ->
            groupObject = data

            if (groupObject != null) {

                viewModel.setMemberList(groupObject!!)
            }
        }

        // The leader area is only hidden, never shown again, so it starts visible in the layout
        // and a later true value changes nothing.
        viewModel.isLeader.observe(viewLifecycleOwner) { isLeader ->
            if (!isLeader) {
                binding!!.groupChatroomSettingLeaderArea.visibility = View.GONE
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            GroupMemberLifecycleCollector(this@GroupMemberFragment)
        }

        viewModel.memberList.observe(viewLifecycleOwner) { members ->
            setLoadingVisible(false)

            // The adapter is created lazily on the first member list so it is attached once per
            // view.
            if (memberListAdapter == null) {
                memberListAdapter = GroupMemberListAdapter(requireContext())

                binding!!.groupChatMemberList.setAdapter(memberListAdapter)
            }
            memberListAdapter!!.setMembers(members)
            // groupObject is set by the localGroupObj observer and may still be null when the
            // member list arrives first.
            memberListAdapter!!.setGroupObject(groupObject)
        }

        ViewUtils.adjustRootView(binding!!.root, 3,false)
    }
}
