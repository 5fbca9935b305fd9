/*
 * Shows the bulletins of one target, either a group or a single member, and drives the screen from
 * states sent by BulletinListFragmentViewModel. onCreate registers a local broadcast receiver, and
 * onViewCreated wires the list, its adapter and the click listeners, then starts two launchers on
 * the view's lifecycle scope. onBulletinStateChanged is where each state changes the UI: a loaded
 * target asks for the list, a finished load fills or empties the screen, and a delete reloads.
 * Pull-to-refresh and pull-up paging share pageNo, pageSize and a saved scroll spot, and a
 * finished load reads that spot back.
 */
package com.ixvinix.talrenor.ui.bulletin.fragment

import android.app.AlertDialog
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.chat.session.BulletinCache
import com.talrenor.R
import com.talrenor.databinding.FragmentBulletinListBinding
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.bulletin.adapter.BulletinListAdapter
import com.ixvinix.talrenor.ui.bulletin.component.RefreshableListView
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinListFragmentViewModel
import com.ixvinix.talrenor.ui.gift.fragment.GiftListItemClickListener
import com.ixvinix.talrenor.ui.group.component.GroupObject
import app.dialog.DialogHelper
import app.chat.Member
import app.ui.callbacks.MultiLambda
import app.ui.dialog3.showDialog
import extensions.FragmentArgs
import ui.ViewUtils
import app.bulletin.handlers.BulletinListBroadcastReceiver
import app.bulletin.handlers.BulletinListClickListener
import app.bulletin.handlers.BulletinListStateLauncher
import app.bulletin.handlers.BulletinListTargetLauncher
import kotlinx.coroutines.launch
import app.dialog.DialogClickListener
import app.bulletin.Bulletin
import app.util.ActivityUtils
import app.util.CommonUtils2

class BulletinListFragment : Fragment() {
    companion object {
        const val BUNDLE_VALUE_GROUP_DISSOLVE = 1
        const val BUNDLE_VALUE_RELOAD_LIST = 2
        /**
         * Action the receiver listens for, bound through the IntentFilter built in onCreate.
         */
        const val ACTION_BULLETIN_BROADCAST_RECEIVER = "action_bulletin_broadcast_receiver"

        const val BUNDLE_KEY_BULLETIN_RECEIVER = "bundle_key_bulletin_receiver"
        /**
         * Argument key for the target id; targetIdArg reads it, and the edit screen's bundle also
         * uses it.
         */
        const val BUNDLE_KEY_TARGET_ID = "bundle_key_target_id"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so every binding!! access assumes the view
     * currently exists.
     */
    var binding: FragmentBulletinListBinding? = null
    private var pageNo = 1
    /**
     * Grows by 10 on each pull-up (10, 20, 30...) and goes back to 10 on refresh; it is sent as
     * the number of rows to load.
     */
    var pageSize = 10

    val viewModel: BulletinListFragmentViewModel by viewModels()

    fun getTargetId() = targetIdArg
    /**
     * Read through FragmentArgs from this fragment's arguments under BUNDLE_KEY_TARGET_ID.
     */
    private val targetIdArg by FragmentArgs.argument<String>(this, BUNDLE_KEY_TARGET_ID)

    var groupObject: GroupObject? = null
    var member: Member? = null
    private var isLeader = false
    private var adapter: BulletinListAdapter? = null
    /**
     * First visible row and its top pixel offset, captured before a pull-up so the reloaded list
     * can jump back to the same spot.
     */
    private var firstVisiblePosition = 0
    private var firstVisibleTop = 0
    /** The scroll spot kept while a bulletin is open, restored when the list reloads. */
    var savedFirstPosition: Int by this::firstVisiblePosition
    var savedScrollOffset: Int by this::firstVisibleTop
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the fragment,
     * not the view.
     */
    private var receiver: BulletinListBroadcastReceiver? = null

    /**
     * Applies one view-model state to the screen; the list load is only requested after the target
     * is known, because it needs groupObject.
     */
    fun onBulletinStateChanged(state: BulletinListFragmentViewModel.BulletinState) {
        when (state) {
            is BulletinListFragmentViewModel.BulletinState.LoadTargetDataSuccess -> {
                groupObject = state.groupObject
                member = state.eaMember
                isLeader = state.isLeader
                // Title falls back from the group name to the member's display name, then to an
                // empty string.
                binding!!.titleTextView.text = groupObject?.groupName ?: member?.displayName.orEmpty()
                // The button row is shown only when the target is a group.
                binding!!.buttonLayout.isVisible = groupObject != null
                groupObject?.let { groupObject ->
                    val watermarkId = groupObject.enterpriseAccount
                    // Group targets are watermarked with the enterprise account, which is also
                    // passed to the adapter.
                    binding!!.maskView.applyWatermark(binding!!.root, watermarkId, null)
                    adapter?.setEnterpriseAccount(this.groupObject?.enterpriseAccount)
                }
                if (groupObject == null) {
                    // Member targets are watermarked with the member's userId instead.
                    member?.let { eaMember ->
                        val watermarkId = eaMember.userId
                        binding!!.maskView.applyWatermark(binding!!.root, watermarkId, null)
                    }
                }
                // Shows the progress view until LoadBulletinListFinish hides it.
                binding!!.progressContainer.isVisible = true
                binding!!.bulletinList.isVisible = false
                // Uses the current pageSize, so a reload keeps the number of rows already paged
                // in.
                viewModel.loadBulletinListData(requireContext(), getTargetId(), groupObject, pageSize)
            }

            is BulletinListFragmentViewModel.BulletinState.LoadBulletinListFinish -> {
                val bulletinList = state.bulletinList
                binding!!.progressContainer.isVisible = false
                if (bulletinList.isNotEmpty()) {
                    binding!!.emptyLayout.isVisible = false
                    binding!!.helloTextView.isVisible = false
                    binding!!.bulletinList.isVisible = true
                    binding!!.searchButton.isVisible = true
                    adapter?.setData(bulletinList)
                    adapter?.notifyDataSetChanged()
                    // Restores the spot captured by a pull-up, e.g. row 12 at offset -30, then
                    // sets the position back to 0 so later loads don't jump there again.
                    if (firstVisiblePosition > 0) {
                        binding!!.bulletinList.setSelectionFromTop(firstVisiblePosition, firstVisibleTop)
                        firstVisiblePosition = 0
                    }
                } else {
                    // An empty list shows emptyLayout for a member target and helloTextView for a
                    // group target.
                    binding!!.emptyLayout.isVisible = groupObject == null
                    binding!!.helloTextView.isVisible = groupObject != null
                    binding!!.bulletinList.isVisible = false
                    // Invisible rather than gone, so the button keeps its space in the layout.
                    binding!!.searchButton.isInvisible = true
                }
            }

            is BulletinListFragmentViewModel.BulletinState.DeleteBulletinSuccess -> {
                // Reloads with the same pageSize so the list keeps its length after the delete.
                viewModel.loadBulletinListData(requireContext(), getTargetId(), groupObject, pageSize)
            }

            is BulletinListFragmentViewModel.BulletinState.GroupAlreadyNotIn -> {
                val errorMessage = state.text
                activity?.run {
                    val builder = AlertDialog.Builder(this)
                    DialogHelper.setupMessage(builder, R.string.MessagePlusMessage, errorMessage, false)
                    // Unlike ShowErrorMessage, the confirm button runs DialogClickListener code 4
                    // rather than only closing the dialog.
                    builder.setPositiveButton(getString(R.string.confirm), DialogClickListener(this@BulletinListFragment, 4))
                    builder.create().show()
                }
            }

            is BulletinListFragmentViewModel.BulletinState.ShowErrorMessage -> {
                val errorMessage = state.text
                activity?.run {
                    val builder = AlertDialog.Builder(this)
                    DialogHelper.setupMessage(builder, R.string.MessagePlusMessage, errorMessage, false)
                    // A null listener means confirm just closes the dialog.
                    builder.setPositiveButton(getString(R.string.confirm), null)
                    builder.create().show()
                }
            }
        }
    }

    /**
     * Pull-to-refresh goes back to the first page of 10 and clears the saved scroll spot, so the
     * new list shows from the top.
     */
    private val onUpdateTask = object : RefreshableListView.OnUpdateTask {

        override fun onUpdateStart() {
            pageNo = 1
            pageSize = 10
            firstVisiblePosition = 0
            firstVisibleTop = 0
            viewModel.loadBulletinListData(requireContext(), getTargetId(), groupObject, pageSize)
        }

        override fun updateBackground() {}

        override fun updateUI() {}
    }

    /**
     * Pull-up adds a page: after one pull, pageNo is 2 and pageSize is 20. It saves the first
     * visible row and the top of the first child view, or 0 when no child exists.
     */
    private val onPullUpUpdateTask = object : RefreshableListView.OnPullUpUpdateTask {

        override fun onUpdateStart() {
            pageNo += 1
            pageSize += 10
            firstVisiblePosition = binding!!.bulletinList.firstVisiblePosition
            firstVisibleTop = binding!!.bulletinList.getChildAt(0)?.top ?: 0
            viewModel.queryBulletinListData(requireContext(), getTargetId(), groupObject, pageSize, pageNo)
        }

        override fun updateBackground() {}

        override fun updateUI() {}
    }

    /**
     * Built once per fragment and attached again to each new view in onViewCreated; the number
     * picks the action inside the listener.
     */
    private val backClickListener = BulletinListClickListener(this, 0)
    private val searchClickListener = BulletinListClickListener(this, 1)
    private val postClickListener = BulletinListClickListener(this, 2)
    private val itemClickListener = GiftListItemClickListener(this, 5)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentBulletinListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intentFilter = IntentFilter(ACTION_BULLETIN_BROADCAST_RECEIVER)
        receiver = BulletinListBroadcastReceiver(this)
        // Registered on the activity's LocalBroadcastManager, so only in-app broadcasts with the
        // bulletin action reach it.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(receiver!!, intentFilter)
        // Sets this target's flag in the shared BulletinCache to false each time the fragment is
        // created.
        BulletinCache.getInstance().targetFlags[getTargetId()] = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.searchButton.setOnClickListener(searchClickListener)
        binding!!.postButton.setOnClickListener(postClickListener)
        binding!!.bulletinList.onItemClickListener = itemClickListener
        binding!!.bulletinList.setOnUpdateTask(onUpdateTask)
        binding!!.bulletinList.setOnPullUpUpdateTask(onPullUpUpdateTask)
        // Long-press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(binding!!.bulletinList)
        // A new adapter is made for each view and released in onDestroyView.
        adapter = BulletinListAdapter(view.context)
        binding!!.bulletinList.adapter = adapter
        // Both launchers run on the view's lifecycle scope, so they are cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            BulletinListTargetLauncher(this@BulletinListFragment)()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            BulletinListStateLauncher(this@BulletinListFragment)()
        }
        ViewUtils.setupRootView(binding!!.root, 3, false)
    }

    override fun onStart() {
        super.onStart()
        // Locks the activity to portrait and hides the bottom navigation each time the fragment
        // starts.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // pageNo goes back to 1, while pageSize and the saved scroll spot stay as they are for the
        // next view.
        pageNo = 1
        adapter?.release()
        adapter = null
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate.
        receiver?.let { LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(it) }
    }

    /**
     * Trims the bulletin menu by role: in a group, the author keeps every item, a leader loses
     * only edit, and others get an empty menu. A member target always gets an empty menu.
     */
    override fun onCreateContextMenu(menu: ContextMenu, view: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        activity?.menuInflater?.inflate(R.menu.context_menu_bulletin_list, menu)
        menu.setHeaderTitle(R.string.choose)
        menuInfo?.let {
            // The menu position counts header rows, so subtracting headerViewsCount gives the
            // adapter index; with 1 header, list position 3 is item 2.
            val bulletin = adapter?.getItem((it as AdapterView.AdapterContextMenuInfo).position - binding!!.bulletinList.headerViewsCount) as Bulletin
            if (groupObject != null) {
                if (bulletin.postUserId == AppPreferences2.userId) {
                    // do-nothing
                } else if (isLeader) {
                    menu.removeItem(R.id.menu_edit)
                } else {
                    menu.clear()
                }
            } else {
                menu.clear()
            }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val info = item.menuInfo as AdapterView.AdapterContextMenuInfo?
        if (info == null) return false
        val origPosition = info.position
        // Same header adjustment as in onCreateContextMenu, so the item matches the row that was
        // pressed.
        val position = origPosition - binding!!.bulletinList.headerViewsCount
        val bulletin = adapter?.getItem(position) as Bulletin
        when (item.itemId) {
            R.id.menu_edit -> {
                // The edit screen gets the bulletin id and the target id, and replaces this
                // fragment in fragmentArea.
                val bundle = Bundle().apply {
                    putInt("bundle_key_bulletin_id", bulletin.id)
                    putSerializable(BUNDLE_KEY_TARGET_ID, getTargetId())
                }
                CommonUtils2.replaceFragmentByClass(parentFragmentManager, BulletinCreateOrEditFragment::class.java, R.id.fragmentArea, bundle)
            }

            R.id.menu_delete -> {
                activity?.let { bindingActivity ->
                    // Its confirm button deletes the bulletin (DialogClickListener 25).
                    bindingActivity.showDialog(MultiLambda(bindingActivity, 18, this, bulletin))
                }
            }
        }
        // Returns true for any menu item once the position is known, so the selection is treated
        // as handled here.
        return true
    }

    /**
     * Shows the same dialog as the GroupAlreadyNotIn state, with a confirm button that runs code
     * 4, for callers that have only a message.
     */
    fun showBackToTopFragmentDialog(errorMessage: String) {
        activity?.run {
            val builder = AlertDialog.Builder(this)
            DialogHelper.setupMessage(builder, R.string.MessagePlusMessage, errorMessage, false)
            builder.setPositiveButton(getString(R.string.confirm), DialogClickListener(this@BulletinListFragment, 4))
            builder.create().show()
        }
    }
}
