/*
 * Shows one group's members in an expandable list, with invite, remove, leader change and back
 * buttons, and handles the results of member removal and block or unblock requests. onCreate reads
 * the group id from the arguments, and onViewCreated then wires the listeners, asks the view model
 * for the local group and observes its three LiveData values through numbered callback objects.
 * The leader change receiver is registered in onStart and unregistered in onStop, so it only
 * receives broadcasts while the fragment is started. The binding, adapter and receiver live in
 * internal fields, which the helper objects given this fragment can reach.
 */
package com.ixvinix.talrenor.ui.group.fragment

import android.app.AlertDialog
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.callbacks.FunctionObserver
import app.group.callback.GroupMemberClickListener
import app.group.callback.GroupMemberFragmentCallback
import app.group.callback.GroupMemberLifecycleCollector
import app.ui.callbacks.ExpandableChildClickListener
import app.chatroom.history.ApiCallback
import com.talrenor.R
import com.talrenor.databinding.FragmentGroupChatroomMemberBinding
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
        /**
         * onCreate reads the group id from the arguments under this key; if it is missing or
         * empty, onViewCreated skips the local group lookup.
         */
        const val BUNDLE_KEY_GROUP_ID: String = "groupID"
        const val TAG = "GroupMemberFragment"
    }

    /**
     * Released and set to null in onDestroyView, so it never outlives the view it fills.
     */
    internal var memberListAdapter: GroupMemberListAdapter? = null
    /**
     * Non-null only between onStart and onStop.
     */
    internal var leaderChangeReceiver: GroupLeaderChangeBroadcastReceiver? = null
    /**
     * Null before onCreateView and after onDestroyView; the non-null assertions elsewhere are only
     * reached while the view exists.
     */
    internal var binding: FragmentGroupChatroomMemberBinding? = null
    // Built by GroupMemberFragmentCallback code 2 from the saved state and the application context.
    internal val viewModel: GroupMemberFragmentViewModel by viewModels {
        viewModelFactory {
            initializer {
                // The cast throws ClassCastException if the callback returns any other type.
                GroupMemberFragmentCallback(this@GroupMemberFragment, 2).invoke(createSavedStateHandle()) as GroupMemberFragmentViewModel
            }
        }
    }

    internal var groupId: String? = null
    internal var groupObject: GroupObject? = null

    /**
     * All four listeners share one class, and the second argument picks the action; each is
     * created once per fragment and attached again in each onViewCreated.
     */
    private val onInviteClickListener = GroupMemberClickListener(this, 0)

    private val onLeaderChangeClickListener = GroupMemberClickListener(this, 1)

    private val onRemoveClickListener = GroupMemberClickListener(this, 2)

    private val onBackClickListener = GroupMemberClickListener(this, 3)

    /**
     * The message text is set before every visibility change, and the safe calls make this do
     * nothing when there is no binding.
     */
    internal fun setLoadingVisible(visible: Boolean) {
        binding?.pbLoading?.message?.text = getString(R.string.loading)
        binding?.pbLoading?.root?.visibility = if (visible) View.VISIBLE else View.GONE
    }


    /**
     * Only result 0 is handled; successData[0] names the request and successData[1] carries its
     * data. For example, ["getUserInformation", "u1,remove"] splits into ["u1", "remove"], so u1
     * is removed from the chat members. dropLastWhile drops trailing empty pieces, so "u1,remove,"
     * works the same, but data with no comma throws IndexOutOfBoundsException.
     */
    override fun doInBackground(result: Int, successData: ArrayList<String>) {

        if(result != 0) {
            return
        }

        // successData[1] holds "account,action"
        if (successData[0] == "getUserInformation") {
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
            // For block and unBlock, the whole of successData[1] is the account, and the flag is
            // true or false.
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

    override fun onDestroyView() {
        // The adapter is released before the reference is dropped, and the binding is cleared so
        // the destroyed views are not kept; super is called last.
        if (memberListAdapter != null) {
            memberListAdapter!!.release()
        }
        memberListAdapter = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Shows one non-cancelable dialog per request name, with only a confirm button; errorCode is
     * not read, and any other request name shows nothing.
     */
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
        // Runs on every resume, so the bottom navigation stays hidden when the user returns to
        // this screen.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStart() {
        super.onStart()
        // A new receiver is built for the current group id on every start, matching the unregister
        // and null-out in onStop.
        leaderChangeReceiver = GroupLeaderChangeBroadcastReceiver(this, groupId, false)

        val leaderChangeFilter = IntentFilter("group_leader_change_inter_filter")
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            leaderChangeReceiver!!,
            leaderChangeFilter
        )
    }

    override fun onStop() {
        // The spinner is hidden before stopping, so it is not still showing when the fragment
        // comes back.
        setLoadingVisible(false)
        super.onStop()
        if (leaderChangeReceiver != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(leaderChangeReceiver!!)
            leaderChangeReceiver = null
        }
    }

    /**
     * Does nothing; this fragment acts on results only in doInBackground and onError.
     */
    override fun onSuccess(successData: ArrayList<String>) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Removing the indicator hides the expand arrow, and returning true from the group click
        // listener consumes the tap, so taps never collapse or expand a group.
        binding!!.groupChatMemberList.setGroupIndicator(null)
        binding!!.groupChatMemberList.setOnGroupClickListener(ExpandableListView.OnGroupClickListener { _, _, _, _ -> true })

        // A tapped member other than oneself opens that member's profile pages.
        binding!!.groupChatMemberList.setOnChildClickListener(ExpandableChildClickListener(this, 1))

        binding!!.navigation.back.setOnClickListener(onBackClickListener)

        binding!!.groupInviteBtn.setOnClickListener(onInviteClickListener)
        binding!!.groupRemoveBtn.setOnClickListener(onRemoveClickListener)
        binding!!.groupLeaderChangeBtn.setOnClickListener(onLeaderChangeClickListener)

        // The lookup only runs when a group id is present, but the spinner is shown either way.
        if (!groupId.isNullOrEmpty()) viewModel.getLocalGroupObject(groupId!!)
        setLoadingVisible(true)

        // The local group sets the title and the adapter and asks the server for a fresh copy;
        // the refreshed group's members then fill the list, and the leader sees the leader buttons.
        viewModel.localGroupObj.observe(viewLifecycleOwner, FunctionObserver(GroupMemberFragmentCallback(this, 3), 3))
        viewModel.isLeader.observe(viewLifecycleOwner, FunctionObserver(GroupMemberFragmentCallback(this, 0), 0))
        viewModel.memberList.observe(viewLifecycleOwner, FunctionObserver(GroupMemberFragmentCallback(this, 1), 1))

        // Launched in the view's lifecycle scope, so the collection is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            GroupMemberLifecycleCollector(this@GroupMemberFragment).collect()
        }

        ViewUtils.adjustRootView(binding!!.root, 3,false)
    }
}
