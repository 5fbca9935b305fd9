/*
 * Lets the user choose where to forward messages, from one of three mutually exclusive tabs
 * (friends, groups, chat rooms), and passes the chosen targets with the ForwardVo list from the
 * arguments to the view model. The view model answers through two flows. forwardListState rebuilds
 * the expandable list adapter. forwardMessageState drives the progress overlay and the navigation
 * after forwarding. Picking a tab starts a load, and the chat room tab is opened when the view is
 * created. binding and adapter exist only between onCreateView and onDestroyView, so every handler
 * that uses binding!! must run inside that window.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.talrenor.R
import com.talrenor.databinding.FragmentChatRoomForwardFriendChooserBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.network.vo.ForwardVo
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomChooserAdapter
import com.ixvinix.talrenor.ui.chatlist.adapter.ChooserBaseAdapter
import com.ixvinix.talrenor.ui.chatlist.adapter.FriendChooserAdapter
import com.ixvinix.talrenor.ui.chatlist.adapter.GroupChooserAdapter
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import com.ixvinix.talrenor.ui.chatroom.vm.ForwardMessageChooserFragmentViewModel
import com.ixvinix.talrenor.ui.chatroom.vm.ForwardMessageChooserFragmentViewModel.ForwardListState
import com.ixvinix.talrenor.ui.chatroom.vm.ForwardMessageChooserFragmentViewModel.ForwardMessageState
import com.ixvinix.talrenor.ui.group.component.GroupObject

import app.chat.ChatRoom as ChatRoomItem
import app.chat.Member as FriendItem

import app.util.ActivityUtils
import app.util.CommonUtils2

import extensions.FragmentArgs
import ui.ViewUtils

import kotlinx.coroutines.launch

class ForwardMessageChooserFragment : Fragment() {

    /**
     * Back only pops the back stack; nothing is forwarded.
     */
    private val onBackClickListener = View.OnClickListener {
        parentFragmentManager.popBackStack()
    }

    /**
     * The checked tab decides two things: the element type each selected item is cast to, and
     * which of the three target lists receives them. The other two lists are passed empty. The
     * keyboard is hidden before anything else.
     */
    private val onDoneClickListener = View.OnClickListener {
        // 先處理forward
        CommonUtils2.hideKeyboardForView(requireActivity(), binding!!.filter)
        // While no adapter exists yet, for example before the first list result arrives, Done does
        // nothing.
        val data = adapter?.selectedList ?: return@OnClickListener
        if (binding!!.shareFriendButton.isChecked) {
            val dataList = ArrayList<FriendItem>()
            val entryIterator = data.iterator()
            while (entryIterator.hasNext()) {
                val s = entryIterator.next()
                dataList.add(s as FriendItem)
            }
            forwardMessages(requireActivity(), groupList = ArrayList(), friendList = dataList, chatRoomList = ArrayList())
        } else if (binding!!.shareGroupButton.isChecked) {
            val dataList = ArrayList<GroupObject>()
            val entryIterator = data.iterator()
            while (entryIterator.hasNext()) {
                val s = entryIterator.next()
                dataList.add(s as GroupObject)
            }
            forwardMessages(requireActivity(), groupList = dataList, friendList = ArrayList(), chatRoomList = ArrayList())
        } else if (binding!!.shareChatroomButton.isChecked) {
            val dataList = ArrayList<ChatRoomItem>()
            val entryIterator = data.iterator()
            while (entryIterator.hasNext()) {
                val s = entryIterator.next()
                dataList.add(s as ChatRoomItem)
            }
            forwardMessages(requireActivity(), groupList = ArrayList(), friendList = ArrayList(), chatRoomList = dataList)
        }
    }

    /**
     * Returning true consumes header clicks, so tapping a section header cannot collapse it.
     * Together with expandAll in showResultList, this keeps every section open.
     */
    private val onGroupClickListener: ExpandableListView.OnGroupClickListener =
        ExpandableListView.OnGroupClickListener { parent, v, groupPosition, id ->
            return@OnGroupClickListener true
        }

    /**
     * Holds the adapter for the current tab. It is replaced on every list result and released both
     * before replacement and in onDestroyView.
     */
    private var adapter: ChooserBaseAdapter<*>? = null

    private val viewModel: ForwardMessageChooserFragmentViewModel by viewModels()

    private var binding: FragmentChatRoomForwardFriendChooserBinding? = null

    // 來源聊天室
    private val sourceChatRoomId: String? by FragmentArgs.argument(
        this,
        BUNDLE_KEY_FORWARD_MSG_SOURCE_CHAT_ROOM_ID
    )

    /**
     * Loading hides the list behind the spinner. Each result variant releases the old adapter,
     * builds the adapter type that matches the result, and then calls showResultList to bind it.
     * The three adapters are built the same way except for the last argument: 30 for friends, 10
     * for groups and chat rooms.
     */
    fun onForwardListResultChanged(state: ForwardListState) {
        when (state) {
            is ForwardListState.Loading -> {
                binding!!.progressContainer.visibility = View.VISIBLE
                binding!!.listView.visibility = View.GONE
            }
            is ForwardListState.FriendListResult -> {
                adapter?.release()
                adapter = null
                adapter = FriendChooserAdapter(
                    activity,
                    binding!!.listView,
                    binding!!.btnDone,
                    binding!!.title,
                    state.groupArray,
                    state.childMap,
                    2,
                    1,
                    30
                )
                showResultList()
            }
            is ForwardListState.GroupListResult -> {
                adapter?.release()
                adapter = null
                adapter = GroupChooserAdapter(
                    activity,
                    binding!!.listView,
                    binding!!.btnDone,
                    binding!!.title,
                    state.groupArray,
                    state.childMap,
                    2,
                    1,
                    10
                )
                showResultList()
            }
            is ForwardListState.ChatRoomListResult -> {
                adapter?.release()
                adapter = null
                adapter = ChatRoomChooserAdapter(
                    activity,
                    binding!!.listView,
                    binding!!.btnDone,
                    binding!!.title,
                    state.groupArray,
                    state.childMap,
                    2,
                    1,
                    10
                )
                showResultList()
            }
        }
    }

    /**
     * Processing shows the overlay. When forwarding finishes, the overlay is hidden and the
     * outcome depends on how many target ids came back. With exactly one target there are three
     * cases, checked in order: the refusal sentinel, the source room, or any other room. With more
     * than one target the chat room list replaces this screen. With an empty list, nothing happens
     * beyond hiding the overlay.
     */
    fun onForwardMessageResult(state: ForwardMessageState) {
        when (state) {
            is ForwardMessageState.Processing -> {
                binding!!.progressDialog.progressLayout.visibility = View.VISIBLE
            }
            is ForwardMessageState.FowardFinish -> {
                binding!!.progressDialog.progressLayout.visibility = View.GONE
                val targetChatRoomIdList: List<String> = state.targetChatRoomIdList
                if (targetChatRoomIdList.size == 1) {
                    val targetChatRoomId = targetChatRoomIdList[0]
                    // For example, a result of ["-1"] shows the prohibition dialog, and its
                    // confirm button pops this screen; return stops the navigation below from
                    // running.
                    if (FORWARD_ERROR_BREAK == targetChatRoomId) {
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle(R.string.app_name)
                        builder.setMessage(R.string.recall_msg_prohibit_forward)
                        builder.setPositiveButton(R.string.confirm) { _, _ ->
                            parentFragmentManager.popBackStack()
                        }
                        builder.show()
                        return
                    }
                    // 轉發到來源聊天室時直接返回該聊天室
                    if (sourceChatRoomId == targetChatRoomId) {
                        // For example, if the source is "abc" and the single target is "abc", the
                        // stack is popped back to the existing ChatRoomFragment instead of
                        // stacking a second one.
                        CommonUtils2.popBackStackTo(parentFragmentManager, ChatRoomFragment::class.java.name)
                        return
                    }
                    // For any other single target, a new ChatRoomFragment is added with the target
                    // id and an inside-request flag.
                    val bundle = Bundle()
                    bundle.putString("chat_room_id", targetChatRoomId)
                    bundle.putBoolean("request_from_inside", true)
                    CommonUtils2.addFragment(parentFragmentManager, ChatRoomFragment::class.java, R.id.fragmentArea, bundle, 1)
                    return
                }
                if (targetChatRoomIdList.size > 1) {
                    CommonUtils2.replaceFragment(parentFragmentManager, ChatRoomListFragment::class.java, R.id.fragmentArea, null)
                }
            }
        }
    }

    /**
     * The early return stops a second tap from reloading a tab that is already shown. The hint,
     * the three checked states and the load request change together, so the tab state stays
     * exclusive.
     */
    fun showChatRoomTab() {
        if (binding!!.shareChatroomButton.isChecked) {
            return
        }
        binding!!.filter.setHint(R.string.searchDisplayNameByChatRoom)
        binding!!.shareChatroomButton.isChecked = true
        binding!!.shareFriendButton.isChecked = false
        binding!!.shareGroupButton.isChecked = false
        viewModel.loadChatRoomList(requireContext())
    }

    /**
     * The forward items are read from the arguments under BUNDLE_KEY_FORWARD_LIST. The view model
     * is called only when arguments exist, the list is non-empty, and sourceChatRoomId is
     * non-null; otherwise the call does nothing.
     */
    fun forwardMessages(
        context: Context,
        groupList: ArrayList<GroupObject>,
        friendList: ArrayList<FriendItem>,
        chatRoomList: ArrayList<ChatRoomItem>
    ) {

        arguments?.let { args ->
            val forwardItems: ArrayList<ForwardVo>? = BundleCompat.getParcelableArrayList(
                args,
                BUNDLE_KEY_FORWARD_LIST, ForwardVo::class.java
            )
            if (!forwardItems.isNullOrEmpty()) {
                // Forward
                val chatRoomId = sourceChatRoomId
                if (chatRoomId != null) {
                    viewModel.forwardMessage(
                        context,
                        chatRoomId,
                        forwardItems,
                        friendList,
                        chatRoomList,
                        groupList
                    )
                }
            }
        }
    }

    /**
     * The list is made visible and bound, then fully expanded. After that, the title and Done
     * button are updated from the current selection before the spinner is hidden. Setting the
     * filter text to null fires afterTextChanged, which calls filterData("") on the new adapter
     * and hides the clear icon, so a keyword typed on the previous tab does not carry over.
     */
    fun showResultList() {
        binding!!.listView.visibility = View.VISIBLE
        binding!!.listView.setAdapter(adapter)
        binding!!.listView.setOnChildClickListener(adapter)
        adapter?.expandAll()
        adapter?.checkListAndModifyTitleAndButton()
        binding!!.progressContainer.visibility = View.GONE
        binding!!.filter.text = null
        CommonUtils2.hideKeyboardForView(activity, binding!!.filter)
        binding!!.listView.requestFocus()
    }

    /**
     * Shows a dialog with the given message resource. Its confirm button has no listener, so it
     * only dismisses.
     */
    fun showErrorDialog(messageId: Int) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.app_name)
        builder.setMessage(messageId)
        builder.setPositiveButton(R.string.confirm, null)
        builder.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtil.log(TAG, "onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.log(TAG, "onCreateView")

        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = FragmentChatRoomForwardFriendChooserBinding.inflate(LayoutInflater.from(context), container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()

        LogUtil.log(TAG, " onDestroy")
    }

    /**
     * The adapter is released and binding cleared so no views are kept after the view is
     * destroyed. The collectors were launched in viewLifecycleOwner's scope and are cancelled with
     * the view, so no state reaches the handlers once binding is null.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        LogUtil.log(TAG, "onDestroyView")

        if (adapter != null) {
            adapter?.release()
        }
        adapter = null

        binding = null
    }

    override fun onPause() {
        super.onPause()
        LogUtil.log(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()

        LogUtil.log(TAG, "onResume")

        // Runs on every resume, so the bottom navigation stays hidden even when returning to this
        // screen.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStart() {
        super.onStart()

        LogUtil.log(TAG, "onStart")
    }

    override fun onStop() {
        super.onStop()

        LogUtil.log(TAG, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LogUtil.log(TAG, "onViewCreated")

        // 設定Back
        binding!!.btnBack.setOnClickListener(onBackClickListener)

        // 設定Done
        binding!!.btnDone.setOnClickListener(onDoneClickListener)

        // 列表
        binding!!.listView.setGroupIndicator(null)
        // Uses the consuming group-click listener so sections stay expanded.
        binding!!.listView.setOnGroupClickListener(onGroupClickListener)

        // 設定Filter
        binding!!.filter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The keyword is trimmed first. For example, "  Amy " filters by "Amy". A filter of
            // only spaces gives an empty keyword, which clears the filter and hides the clear
            // icon.
            override fun afterTextChanged(s: Editable?) {
                val keyword: String = s.toString().trim()
                adapter?.filterData(keyword)
                binding!!.filter.drawbleCloseVisible(!TextUtils.isEmpty(keyword))
            }
        })

        // 好友
        binding!!.shareFriendButton.setOnClickListener(View.OnClickListener {
            // This guard matches showChatRoomTab: re-tapping the active tab does not trigger a
            // reload.
            if (binding!!.shareFriendButton.isChecked) {
                return@OnClickListener
            }
            binding!!.filter.setHint(R.string.searchDisplayName)
            binding!!.shareFriendButton.isChecked = true
            binding!!.shareGroupButton.isChecked = false
            binding!!.shareChatroomButton.isChecked = false
            viewModel.loadFriendList(requireContext())
        })

        // 群組
        binding!!.shareGroupButton.setOnClickListener(View.OnClickListener {
            // Same guard as the friend tab, with the group hint and a group load.
            if (binding!!.shareGroupButton.isChecked) {
                return@OnClickListener
            }
            binding!!.filter.setHint(R.string.searchDisplayNameByGroup)
            binding!!.shareFriendButton.isChecked = false
            binding!!.shareGroupButton.isChecked = true
            binding!!.shareChatroomButton.isChecked = false
            viewModel.loadGroupList(requireContext())
        })

        // 聊天
        binding!!.shareChatroomButton.setOnClickListener(View.OnClickListener {
            showChatRoomTab()
        })

        // 觀察資料和狀況
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is tied to the view lifecycle, so each state reaches
            // onForwardListResultChanged only while binding is set.
            viewModel.forwardListState.collect { state ->
                onForwardListResultChanged(state)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Forwarding progress and results are handled by onForwardMessageResult for as long as
            // the view lives.
            viewModel.forwardMessageState.collect { state ->
                onForwardMessageResult(state)
            }
        }

        // Opens the chat room tab by default. This runs after the collectors are launched, so the
        // resulting list state is observed; if that button is already checked, the guard skips the
        // load.
        showChatRoomTab()

        ViewUtils.applyWindowInsets(binding!!.root, 3, false)
    }

    companion object {
        const val TAG = "ForwardMessageChooserFragment"

        /**
         * When the only id in targetChatRoomIdList is this value, forwarding was refused and the
         * prohibition dialog is shown.
         */
        const val FORWARD_ERROR_BREAK = "-1"

        // 來源聊天室
        const val BUNDLE_KEY_FORWARD_MSG_SOURCE_CHAT_ROOM_ID: String = "forward_msg_src_chat_room"

        /**
         * Argument key for the ForwardVo parcelable list that forwardMessages sends.
         */
        const val BUNDLE_KEY_FORWARD_LIST: String = "bundle_key_forward_list"
    }
}
