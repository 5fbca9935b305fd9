package com.ixvinix.talrenor.ui.friend.fragment

import android.Manifest
import android.app.AlertDialog
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.internal.mlkit_vision_barcode.b_2
import com.google.android.material.transition.MaterialSharedAxis
import com.talrenor.R
import com.talrenor.databinding.FragmentFriendListBinding
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.component.MPAnimation
import com.ixvinix.talrenor.ui.friend.adapter.FriendListAdapterKt
import com.ixvinix.talrenor.ui.friend.adapter.FriendListHeaderAdapter
import com.ixvinix.talrenor.ui.friend.component.FriendListHeaderView
import com.ixvinix.talrenor.ui.friend.component.FriendListModel
import com.ixvinix.talrenor.ui.friend.component.SyncFriendWorkerHelper
import com.ixvinix.talrenor.ui.friend.viewmodel.FriendListFragmentViewModel
import com.ixvinix.talrenor.ui.state.SyncFriendData
import account.AccountManager
import app.account.MemberManager
import app.chatroom.history.ApiCallback
import callbacks.ListRequestListener
import callbacks.PermissionHelper
import contextmenu.ViewContextMenuInfo
import helper.DialogHelper
import helper.SharedPreferenceLiveData
import helper.ViewUtils
import kotlinx.coroutines.launch
import app.util.ActivityUtils
import util.CommonUtils

class FriendListFragment : MemoryDumpFragment(), ApiCallback {

    private var binding: FragmentFriendListBinding? = null
    private var dialog: AlertDialog? = null

    private val syncFriendWorkerHelper = SyncFriendWorkerHelper()

    private var listAdapter: FriendListAdapterKt? = null

    private var headerView: FriendListHeaderView? = null

    private var selectedIndex = 0

    private val viewModel: FriendListFragmentViewModel by viewModels {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFriendListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.contactListButton.setOnClickListener(contactListClickListener)
        binding!!.syncFriendImageButton.setOnClickListener(syncFriendOnClickListener)
        binding!!.addFriendButton.setOnClickListener(addFriendClickListener)

        headerView = FriendListHeaderView(requireContext()).apply {
            setOnFilterClickListener(filterClickListener)
            setOnMyStatusPenClickListener(myStatusPenClickListener)
            setOnEditClickListener(editClickListener)

            // List font sizes are applied only when the user has linked them to the friend and
            // chat lists. Otherwise the header keeps its default sizes.
            if (AppPreferences.statusPrefs.getBoolean("CHANGE_FONT_SIZE_WITH_FRIEND_AND_CHATROOM_LIST", false)) {
                adjustNicknameFontSize(AppPreferences.friendAndChatroomListPrimaryFontSize)
                adjustStatusFontSize(AppPreferences.friendAndChatroomListSecondaryFontSize)
            }
        }

        val headerAdapter: FriendListHeaderAdapter = FriendListHeaderAdapter(headerView!!)
        listAdapter = FriendListAdapterKt(adapterCallback)

        binding!!.listView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The header adapter comes first, so every friend row's position is shifted by the header
        // item count.
        binding!!.listView.adapter = ConcatAdapter(headerAdapter, listAdapter)

        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        ContextCompat.getDrawable(requireContext(), R.drawable.list_divider)?.let(divider::setDrawable)
        binding!!.listView.addItemDecoration(divider)
        // Long-presses on list rows open the context menu handled by onCreateContextMenu and
        // onContextItemSelected.
        registerForContextMenu(binding!!.listView)

        viewModel.setQuery(null)

        SharedPreferenceLiveData(AppPreferences.messagePrefs, "HEADSHOT", 0)
            .observe(viewLifecycleOwner) { headShot ->
                headerView?.setHeadShot(headShot)
            }

        SharedPreferenceLiveData(AppPreferences.messagePrefs, "NICKNAME", "")
            .observe(viewLifecycleOwner) { nickname ->
                headerView?.setNickname(nickname)
            }

        SyncFriendData.state.observe(viewLifecycleOwner) { result ->
            when (result) {
                // Both success and failure stop the spin and make the button clickable again,
                // undoing startSyncAnimation.
                SyncFriendData.STATE_SUCCESS -> {
                    MPAnimation.clearAnimation(binding!!.syncFriendImageButton)
                    binding!!.syncFriendImageButton.isClickable = true
                }
                SyncFriendData.STATE_FAILURE -> {
                    AlertDialog.Builder(requireActivity())
                        .setCancelable(false)
                        .setTitle(R.string.MessagePlusMessage)
                        .setMessage(R.string.SyncFriendListFail)
                        .setPositiveButton(getString(R.string.Yes_Button), null)
                        .create()
                        .show()

                    MPAnimation.clearAnimation(binding!!.syncFriendImageButton)
                    binding!!.syncFriendImageButton.isClickable = true
                }
            }
        }

        // Collecting in the view lifecycle scope ends the collection when the view is destroyed.
        // This avoids submitting to a released adapter.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.friendList.collect { model ->
                listAdapter?.submitList(model)
            }
        }

        // distinctUntilChanged stops a repeated load failure state from opening the error dialog
        // again, for example after the view is recreated.
        Transformations.distinctUntilChanged(viewModel.loadFriendState).observe(viewLifecycleOwner) { result ->
            when (result) {
                FriendListFragmentViewModel.STATE_LOAD_COMPLETE -> {
                    binding!!.startLoadFriendListLayout.visibility = View.GONE
                }
                FriendListFragmentViewModel.STATE_LOAD_FAIL -> {
                    binding!!.startLoadFriendListLayout.visibility = View.VISIBLE
                    AlertDialog.Builder(requireActivity())
                        .setCancelable(false)
                        .setTitle(R.string.MessagePlusMessage)
                        .setMessage(R.string.load_friends_failed_description)
                        .setPositiveButton(getString(R.string.Yes_Button), null)
                        .create()
                        .show()
                }
            }
        }

        // The filter dialog reports the chosen friend type through the parent fragment manager.
        parentFragmentManager.setFragmentResultListener("filterFriendType", viewLifecycleOwner) { _, _ ->
            viewModel.refresh()
        }

        binding!!.root.apply {
            ViewUtils.setInteractive(this, false)
        }

        binding!!.friendListViewContainer.apply {
            ViewUtils.setOnTouchHandler(this) {
                when (it.action) {
                    MotionEvent.ACTION_DOWN -> {
                        CommonUtils.hideKeyboard(requireActivity())
                        // On touch-down the keyboard is hidden and the event is consumed. All
                        // later actions are left unhandled.
                        performClick()
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        b_2.v("onHiddenChanged ", "FriendListFragment", hidden)
        super.onHiddenChanged(hidden)
        if (!hidden) {
            ActivityUtils.showBottomNav(requireActivity())
        }
    }

    override fun onResume() {
        super.onResume()
        // Image decoding runs only while the fragment is resumed and is paused again in onPause.
        listAdapter?.resumeDecodeThread()
        listAdapter?.notifyDataSetChanged()
        // Menu mode 4 and nav item 4 mark this fragment as the selected bottom-nav tab.
        MessagePlus.menuMode = 4
        ActivityUtils.selectNavItem(requireActivity(), 4)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        listAdapter?.pauseDecodeThread()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The adapter is detached before it is released, and both are cleared before binding is
     * nulled, so the RecyclerView keeps no reference to released objects.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        CommonUtils.hideKeyboard(activity)

        dialog?.dismiss()
        // binding is still non-null here because it is only set to null on the last line.
        binding!!.listView.adapter = null
        listAdapter?.release()
        listAdapter = null
        headerView?.release()
        headerView = null
        binding = null
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val info = item.menuInfo
        if (info is ViewContextMenuInfo) {
            // Positions include the header rows placed before the friend list.
            val type = binding!!.listView.adapter!!.itemCount - listAdapter!!.itemCount
            // Subtracting the header count maps a ConcatAdapter position to an index in the friend
            // list. For example, with 1 header row and 20 friends the total is 21, so position 5
            // becomes index 4. A long-press on the header gives a negative index, and currentList
            // then throws.
            val friendListIndex = info.position - type
            val friendListModel = listAdapter!!.currentList[friendListIndex]
            val member = (friendListModel as? FriendListModel.Child)?.vo?.member
            if (member != null) {
                if (R.id.menu_block == item.itemId) {
                    if (!member.isUnblocked()) {
                        ApiCoroutineTask(getString(R.string.proccessing), this, true, member.userId)
                            .execute(this, "block")
                        return true
                    }
                } else if (R.id.menu_delete == item.itemId) {
                    // Friends with a live celebrity get a different delete warning text. Only the
                    // message shown changes, while the action stays the same.
                    val messageId = if (member.hasLiveCelebrity()) R.string.enterprise_delete_msg else R.string.deleteFriendAccountConfirm
                    val builder = AlertDialog.Builder(requireActivity())
                    builder.setTitle(R.string.MessagePlusMessage)
                    builder.setMessage(messageId)
                    DialogHelper.setPositiveButton(builder, R.string.confirm) { _, _ -> removeFriend(member.userId) }
                    DialogHelper.setNegativeButton(builder, R.string.cancel)
                    val deleteDialog = builder.create()
                    deleteDialog.show()
                    // Keeping the dialog lets onDestroyView dismiss it, so it does not outlive the
                    // view.
                    dialog = deleteDialog
                }
            }
            return true
        }
        return false
    }

    override fun onSuccess(successData: ArrayList<String>) {
        LogUtil.log(TAG, "onSuccess")
        // After a block or removal succeeds, reloading shows the changed member state.
        viewModel.refresh()
        activity
    }

    override fun onError(errorCode: Int, errorData: ArrayList<String>) {
        LogUtil.log(TAG, "onError")

        // errorData[0] carries the task name passed to execute, so "getUserInformation" here means
        // a failed removal. Any other name is silently ignored.
        when (errorData[0]) {
            "getUserInformation" -> {
                AlertDialog.Builder(requireActivity())
                    .setCancelable(false)
                    .setTitle(R.string.MessagePlusMessage)
                    .setMessage(R.string.removefailed)
                    .setPositiveButton(getString(R.string.confirm), null)
                    .create()
                    .show()
            }
            "block" -> {
                AlertDialog.Builder(requireActivity())
                    .setCancelable(false)
                    .setTitle(R.string.MessagePlusMessage)
                    .setMessage(R.string.blockfailed)
                    .setPositiveButton(getString(R.string.confirm), null)
                    .create()
                    .show()
            }
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        if (listAdapter == null) return
        // Clearing first drops any items the superclass or an earlier call may have added.
        menu.clear()
        menu.setHeaderTitle(R.string.choose)
        val info = menuInfo
        if (info is ViewContextMenuInfo) {
            // This uses the same header offset as onContextItemSelected. Both must stay in step,
            // or the menu would be built for one friend while the action is applied to another.
            val type = binding!!.listView.adapter!!.itemCount - listAdapter!!.itemCount
            val friendListIndex = info.position - type
            val friendListModel = listAdapter!!.currentList[friendListIndex]
            if (friendListModel is FriendListModel.Child) {
                // The menu is inflated only when at least one action applies. The action that does
                // not apply is then removed, so the menu never shows an empty list.
                if (friendListModel.vo.isDeletable() || friendListModel.vo.isBlockable()) {
                    requireActivity().menuInflater.inflate(R.menu.context_menu_friend_list, menu)
                    if (!friendListModel.vo.isDeletable()) {
                        menu.removeItem(R.id.menu_delete)
                    }
                    if (!friendListModel.vo.isBlockable()) {
                        menu.removeItem(R.id.menu_block)
                    }
                }
            }
        }
    }

    // Remembers the position of the tapped friend row.
    private val adapterCallback: (Int) -> Unit = { position ->
        selectedIndex = position
    }

    /**
     * The first element of successData names the task that finished. The second carries the id
     * string that was passed in when the task was built.
     */
    override fun doInBackground(result: Int, successData: ArrayList<String>) {
        LogUtil.log(TAG, "doInBackground")
        if (successData[0] == "getUserInformation") {
            val friendId = successData[1]
            // The task id is sent as "<userId>,remove", so the first comma-separated field is the
            // user id. For "123,remove" this yields "123".
            val userId = friendId.split(",".toRegex()).toTypedArray()[0]
            // Special members are dropped as accounts and the self and enterprise info is queried
            // again. Other members only have their member type set to -1.
            if (MemberManager.getInstance().isSpecialMember(requireContext(), userId)) {
                AccountManager.instance.removeAccount(requireContext(), userId)
                UserInfoApiProcessor.querySelf(requireContext())
                UserInfoApiProcessor.queryFriendEnterpriseInfos(requireContext())
            } else {
                MemberManager.getInstance().updateMemberType(requireContext(), -1, userId)
            }
        } else if (successData[0] == "block") {
            val userId = successData[1]
            MemberManager.getInstance().updateBlocked(requireContext(), userId, true)
        }
    }

    private val contactListClickListener = View.OnClickListener {
        navigateToFragment(ContactListFragment::class.java, null)
    }

    /**
     * Syncing needs contacts access. When the request is refused nothing happens and the button
     * stays idle.
     */
    private val syncFriendOnClickListener = View.OnClickListener {
        PermissionHelper.request(requireActivity(), listOf(Manifest.permission.READ_CONTACTS), object : ListRequestListener {
            override fun onRequestSuccess(permissions: MutableList<String>, isFromUserAgree: Boolean) {
                // The spin starts before the work is queued, and the button stays unclickable
                // until SyncFriendData reports success or failure.
                startSyncAnimation()
                // The app-wide scope lets the sync outlive this fragment's view.
                syncFriendWorkerHelper.executeOneTimeWork(MPlusApplication.appScope, { }, requireContext(), null)
            }

            override fun onGotoSetPermission() {
                // Ignore
            }

            override fun onRequestFailed(failedList: MutableList<String>) {
                // Ignore
            }
        })
    }

    private val addFriendClickListener = View.OnClickListener {
        navigateToFragment(AddFriendFragment::class.java, null)
    }

    private val filterClickListener = View.OnClickListener {
        // The request key must match the one registered in onViewCreated, or the list will not
        // refresh after a filter change.
        FilterBottomSheetDialogFragment.newInstance("filterFriendType")
            .also { fragment ->
                fragment.show(parentFragmentManager, FILTER_BOTTOM_SHEET_DIALOG_FRAGMENT_TAG)
            }
    }

    private val myStatusPenClickListener = View.OnClickListener {
        navigateToFragment(AccountStatusFragment::class.java, null)
    }

    private val editClickListener = View.OnClickListener {
        EditNicknameFragment.newInstance()
            .also { fragment ->
                fragment.show(parentFragmentManager, EDIT_NICKNAME_FRAGMENT_TAG)
            }
    }

    private fun navigateToFragment(fragment: Class<*>, bundle: Bundle?) {
        CommonUtils.replaceFragmentByClass(parentFragmentManager, fragment, R.id.fragmentArea, bundle)
    }

    private fun removeFriend(friendId: String) {
        // Appending ",remove" to the friend id tags the request. doInBackground splits it on the
        // comma to get the user id back.
        ApiCoroutineTask(UserInfoApiProcessor::class.java, getString(R.string.proccessing), this, true, friendId + ",remove")
            .execute(this, "getUserInformation")
    }

    /**
     * Disabling the click prevents overlapping sync jobs while one is running.
     */
    private fun startSyncAnimation() {
        MPAnimation.rotate(requireContext(), binding!!.syncFriendImageButton, MPAnimation.ROTATE_BEGIN)
        binding!!.syncFriendImageButton.isClickable = false
    }

    companion object {
        private const val TAG = "FriendListFragment"

        private const val FILTER_BOTTOM_SHEET_DIALOG_FRAGMENT_TAG = "FILTER_BOTTOM_SHEET_DIALOG_FRAGMENT_TAG"
        private const val EDIT_NICKNAME_FRAGMENT_TAG = "EDIT_NICKNAME_FRAGMENT_TAG"
    }
}
