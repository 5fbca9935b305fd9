/*
 * Shows a header row followed by the friend rows in one RecyclerView, and lets a long-press block
 * or delete a friend. onViewCreated builds the views, wires the button listeners and starts
 * observing the view model and stored preferences, whose updates feed the header and adapter.
 * Block and delete requests go through ApiCoroutineTask with this fragment as the ApiCallback.
 * Each request is sent with a string tag ("block" or "getUserInformation"), and doInBackground and
 * onError branch on the first list element, matched against those same tags. The binding, adapter
 * and header exist only from onCreateView and onViewCreated until onDestroyView, so every
 * binding!! access must run inside that window.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.transition.MaterialSharedAxis
import com.talrenor.R
import com.talrenor.databinding.FragmentFriendListBinding
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.component.MPAnimation
import com.ixvinix.talrenor.ui.friend.adapter.FriendListAdapterKt
import com.ixvinix.talrenor.ui.friend.adapter.FriendListHeaderAdapter
import com.ixvinix.talrenor.ui.friend.component.FriendListHeaderView
import com.ixvinix.talrenor.ui.friend.component.FriendListModel
import com.ixvinix.talrenor.ui.friend.component.SyncFriendWorkerHelper
import com.ixvinix.talrenor.ui.friend.viewmodel.FriendListFragmentViewModel
import com.ixvinix.talrenor.ui.state.SyncFriendData
import app.account.AccountManager2 as AccountManager
import app.account.MemberManager
import app.chatroom.history.ApiCallback
import callbacks.ListRequestListener
import callbacks.PermissionRequester
import contextmenu.ViewContextMenuInfo
import app.dialog.DialogHelper
import app.ui.dialog3.SharedPreferenceLiveData
import app.share.SavedStateViewModelProviderFactory
import app.friend.ui.FriendListButtonClickListener
import app.friend.ui.FriendListCallbacks
import app.friend.ui.FriendListLambda
import app.friend.ui.friendSearch
import ui.ViewUtils
import kotlinx.coroutines.launch
import app.util.ActivityUtils
import app.util.CommonUtils2

class FriendListFragment : MemoryDumpFragment(), ApiCallback {

    /**
     * Set in onCreateView and cleared last in onDestroyView; the rest of the class reads it with
     * !!, which throws outside that span.
     */
    var binding: FragmentFriendListBinding? = null
    /**
     * Keeps the latest delete confirmation so onDestroyView can dismiss it instead of leaving it
     * attached to a destroyed view.
     */
    private var dialog: AlertDialog? = null

    val syncFriendWorkerHelper = SyncFriendWorkerHelper()

    /**
     * Created in onViewCreated and released and nulled in onDestroyView; lifecycle code uses ?.
     * and context-menu creation returns early while it is null.
     */
    var listAdapter: FriendListAdapterKt? = null

    /**
     * Wrapped by FriendListHeaderAdapter as the rows placed ahead of the friend rows.
     */
    var headerView: FriendListHeaderView? = null

    /** The position of the chosen friend type in FriendFilterType.values(). */
    var selectedIndex = 0

    /**
     * Scoped to this fragment through viewModels, so the same instance is kept across
     * configuration changes; the factory receives this fragment.
     */
    val viewModel: FriendListFragmentViewModel by viewModels {
        SavedStateViewModelProviderFactory(this, FriendListLambda(this, 4))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Exit plays the Z axis forward and reenter plays it backward, so returning to the list
        // reverses the leaving motion.
        exitTransition = MaterialSharedAxis(MaterialSharedAxis.Z, true)
        reenterTransition = MaterialSharedAxis(MaterialSharedAxis.Z, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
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

            // The list font sizes are applied only when this preference is on; otherwise the
            // header keeps its default sizes.
            if (AppPreferences2.statusPrefs.getBoolean("CHANGE_FONT_SIZE_WITH_FRIEND_AND_CHATROOM_LIST", false)) {
                adjustNicknameFontSize(AppPreferences2.getFriendAndChatroomListPrimaryFontSize().toFloat())
                adjustStatusFontSize(AppPreferences2.getFriendAndChatroomListSecondaryFontSize().toFloat())
            }
        }

        val headerAdapter: FriendListHeaderAdapter = FriendListHeaderAdapter(headerView!!)
        listAdapter = FriendListAdapterKt(FriendListCallbacks(this))

        binding!!.listView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The header adapter comes first, so every friend row's position is shifted by the
        // header's row count, which the context-menu code subtracts.
        binding!!.listView.adapter = ConcatAdapter(headerAdapter, listAdapter)

        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        // The custom drawable replaces the default divider only when the resource resolves.
        ContextCompat.getDrawable(requireContext(), R.drawable.list_divider)?.let(divider::setDrawable)
        binding!!.listView.addItemDecoration(divider)
        // A long-press on a row then calls onCreateContextMenu, and choosing an item calls
        // onContextItemSelected.
        registerForContextMenu(binding!!.listView)

        viewModel.setQuery(null)

        // The header reloads its own head shot and nickname when the stored ones change.
        SharedPreferenceLiveData(AppPreferences2.messagePrefs, "HEADSHOT", 0)
            .observe(viewLifecycleOwner) { headShot -> FriendListLambda(this, 0).invoke(headShot) }

        SharedPreferenceLiveData(AppPreferences2.messagePrefs, "NICKNAME", "")
            .observe(viewLifecycleOwner) { nickname -> FriendListLambda(this, 1).invoke(nickname) }

        // Syncing spins the sync button; Finish and Idle stop it and make it clickable again,
        // undoing startSyncAnimation.
        SyncFriendData.state.observe(viewLifecycleOwner) { result -> FriendListLambda(this, 2).invoke(result) }

        // Loading shows the skeleton rows and Finish the loaded sections, or the empty view.
        viewModel.loadFriendState.observe(viewLifecycleOwner) { result -> FriendListLambda(this, 3).invoke(result) }

        // The filter dialog reports the chosen friend type through the parent fragment manager.
        parentFragmentManager.setFragmentResultListener("filterFriendType", viewLifecycleOwner, FriendListCallbacks(this))

        // Search text typed in the header filters the list after a short pause.
        viewLifecycleOwner.lifecycleScope.launch { friendSearch() }

        binding!!.root.apply {
            ViewUtils.setInteractive(this, false)
        }

        binding!!.friendListViewContainer.apply {
            // A touch down on the container hides the keyboard and counts as a click, consuming
            // the event; other actions return false so they pass on.
            ViewUtils.setOnTouchHandler(this) {
                when (it.action) {
                    MotionEvent.ACTION_DOWN -> {
                        CommonUtils2.hideKeyboard(requireActivity())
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
        LogUtil.log("FriendListFragment", "onHiddenChanged " + hidden)
        super.onHiddenChanged(hidden)
        // The bottom navigation is shown again only when the fragment becomes visible; hiding it
        // leaves the navigation as it is.
        if (!hidden) {
            ActivityUtils.showBottomNav(requireActivity())
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the decode thread paused in onPause, then rebinds every row so rows see any
        // changes made while paused.
        listAdapter?.resumeDecodeThread()
        listAdapter?.notifyDataSetChanged()
        // The global menu mode and the selected navigation item are set to the same value.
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

    override fun onDestroyView() {
        super.onDestroyView()
        CommonUtils2.hideKeyboard(activity)

        dialog?.dismiss()
        // The adapter is detached from the RecyclerView before it is released, and the binding is
        // nulled last because the lines before it still read it.
        binding!!.listView.adapter = null
        listAdapter?.release()
        listAdapter = null
        headerView?.release()
        headerView = null
        binding = null
    }

    /**
     * Returns true for any item whose menu info is a ViewContextMenuInfo, even when no friend
     * matched, and false otherwise so other handlers can take the event.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val info = item.menuInfo
        if (info is ViewContextMenuInfo) {
            // Positions include the header rows placed before the friend list.
            val type = binding!!.listView.adapter!!.itemCount - listAdapter!!.itemCount
            // Subtracting the header count maps a ConcatAdapter position to an index in the friend
            // list. For example, with 1 header row and 20 friends the total is 21, so position 5
            // becomes index 4. A long-press on the header gives a negative index, which finds no
            // friend.
            val friendListIndex = info.position - type
            val friendListModel = listAdapter!!.currentList.getOrNull(friendListIndex)
            // Only Child rows carry a member; any other FriendListModel type, or an index outside
            // the list, gives null and nothing is sent.
            val member = (friendListModel as? FriendListModel.Child)?.vo?.member
            if (member != null) {
                if (R.id.menu_block == item.itemId) {
                    if (!member.isUnblocked()) {
                        // The block request carries the member's userId and the tag "block"; its
                        // result comes back through doInBackground, onSuccess or onError.
                        ApiCoroutineTask(getString(R.string.proccessing), this, true, member.userId)
                            .execute(this, "block")
                        return true
                    }
                } else if (R.id.menu_delete == item.itemId) {
                    // Members with a live celebrity get a different deletion warning from ordinary
                    // friends.
                    val messageId = if (member.hasLiveCelebrity()) R.string.enterprise_delete_msg else R.string.deleteFriendAccountConfirm
                    val builder = AlertDialog.Builder(requireActivity())
                    builder.setTitle(R.string.MessagePlusMessage)
                    builder.setMessage(messageId)
                    // Confirming starts removeFriend for this member, and cancelling only closes
                    // the dialog.
                    DialogHelper.setPositiveButton(builder, R.string.confirm, DialogInterface.OnClickListener { _, _ -> removeFriend(member.userId) })
                    DialogHelper.setNegativeButton(builder, R.string.cancel)
                    val deleteDialog = builder.create()
                    deleteDialog.show()
                    dialog = deleteDialog
                }
            }
            return true
        }
        return false
    }

    /**
     * A success for either tag reloads the list through the view model, so blocked or removed
     * friends update on screen.
     */
    override fun onSuccess(successData: ArrayList<String>) {
        LogUtil.log(TAG, "onSuccess")
        viewModel.refresh()
        activity
    }

    override fun onError(errorCode: Int, errorData: ArrayList<String>) {
        LogUtil.log(TAG, "onError")

        // The tag picks the failure message: "getUserInformation" is the removal request sent by
        // removeFriend. Any other tag shows nothing.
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

    /**
     * Builds the long-press menu from the same position mapping used in onContextItemSelected,
     * offering only the actions the row allows.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        if (listAdapter == null) return
        // Clears whatever the superclass added, so only the header title and the friend actions
        // remain.
        menu.clear()
        menu.setHeaderTitle(R.string.choose)
        val info = menuInfo
        if (info is ViewContextMenuInfo) {
            val type = binding!!.listView.adapter!!.itemCount - listAdapter!!.itemCount
            val friendListIndex = info.position - type
            val friendListModel = listAdapter!!.currentList.getOrNull(friendListIndex)
            if (friendListModel is FriendListModel.Child) {
                // The menu is inflated only when at least one action is allowed; then the
                // disallowed item is removed. For example, a deletable but unblockable friend gets
                // only the delete item.
                if (friendListModel.vo.isDeletable || friendListModel.vo.isBlockable) {
                    requireActivity().menuInflater.inflate(R.menu.context_menu_friend_list, menu)
                    if (!friendListModel.vo.isDeletable) {
                        menu.removeItem(R.id.menu_delete)
                    }
                    if (!friendListModel.vo.isBlockable) {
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
     * Updates the local member records according to the tag before onSuccess refreshes the list.
     */
    override fun doInBackground(result: Int, successData: ArrayList<String>) {
        LogUtil.log(TAG, "doInBackground")
        if (successData[0] == "getUserInformation") {
            val friendId = successData[1]
            // Takes the text before the first comma as the user id. For example, "abc,remove", as
            // built by removeFriend, gives "abc".
            val userId = friendId.split(",".toRegex()).toTypedArray()[0]
            // Special members have their account removed, and the own info and friend enterprise
            // infos are queried again; any other member gets its member type set to -1.
            if (MemberManager.getInstance().isSpecialMember(requireContext(), userId)) {
                AccountManager.instance.removeAccount(requireContext(), userId)
                UserInfoApiProcessor.querySelf(requireContext())
                UserInfoApiProcessor.queryFriendEnterpriseInfos(requireContext())
            } else {
                MemberManager.getInstance().updateMemberType(requireContext(), -1, userId)
            }
        } else if (successData[0] == "block") {
            val userId = successData[1]
            // Marks the member as blocked in local storage so the refreshed list reflects it.
            MemberManager.getInstance().updateBlocked(requireContext(), userId, true)
        }
    }

    private val contactListClickListener = FriendListButtonClickListener(this, 0)

    /**
     * Syncing needs contacts access once the user agreed to contact sync. The spin starts before
     * the work is queued, and the button stays unclickable until SyncFriendData reports the end.
     */
    private val syncFriendOnClickListener = FriendListButtonClickListener(this, 1)

    private val addFriendClickListener = FriendListButtonClickListener(this, 2)

    /**
     * Opens the type filter dialog; its result comes back under "filterFriendType", the key
     * registered in onViewCreated.
     */
    private val filterClickListener = FriendListButtonClickListener(this, 3)

    /** The own head shot, nickname and status open the own profile pager. */
    private val myStatusPenClickListener = FriendListButtonClickListener(this, 4)

    private val editClickListener = FriendListButtonClickListener(this, 5)

    /**
     * Replaces the contents of R.id.fragmentArea in the parent fragment manager with a new
     * instance of the given class and its arguments.
     */
    fun navigateToFragment(fragment: Class<*>, bundle: Bundle?) {
        CommonUtils2.replaceFragmentByClass(parentFragmentManager, fragment, R.id.fragmentArea, bundle)
    }

    fun removeFriend(friendId: String) {
        // Sends the friend id with ",remove" appended under the tag "getUserInformation";
        // doInBackground strips the suffix again to find the user id.
        ApiCoroutineTask(UserInfoApiProcessor::class.java, getString(R.string.proccessing), this, true, friendId + ",remove")
            .execute(this, "getUserInformation")
    }

    /**
     * Needs a live binding, so it may only be called while the view exists.
     */
    fun startSyncAnimation() {
        MPAnimation.rotate(requireContext(), binding!!.syncFriendImageButton, MPAnimation.ROTATE_BEGIN)
        binding!!.syncFriendImageButton.isClickable = false
    }

    companion object {
        private const val TAG = "FriendListFragment"
    }
}
