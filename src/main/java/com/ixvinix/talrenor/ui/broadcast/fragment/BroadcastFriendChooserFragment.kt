/*
 * Shows the user's friends in grouped, filterable lists and lets them pick several as broadcast
 * recipients. onViewCreated wires the widgets, starts collecting the view model's load state and
 * asks it to load members, passing the selection from the arguments. Each Finish state shows or
 * hides the list, builds the adapter once, restores the earlier selection and reapplies the
 * current filter text. Typing in the filter then narrows the adapter through afterTextChanged.
 * Both binding and adapter live only as long as the view and are dropped in onDestroyView.
 */
package com.ixvinix.talrenor.ui.broadcast.fragment

import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.core.os.BundleCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.chatroom.callback.GroupClickListener
import com.talrenor.R
import com.talrenor.databinding.FragmentBroadcastFriendChooserBinding
import com.ixvinix.talrenor.ui.broadcast.viewmodel.BroadcastFriendChooserFragmentViewModel
import com.ixvinix.talrenor.ui.chatlist.adapter.FriendChooserAdapter
import extensions.FragmentArgs
import ui.ViewUtils
import factory.ViewModelFactoryProducer
import kotlinx.coroutines.launch
import app.broadcast.listener.FriendChooserClickListener
import app.util.ActivityUtils

class BroadcastFriendChooserFragment : androidx.fragment.app.Fragment(),
    TextWatcher {

    companion object {
        const val BUNDLE_KEY_CHOSEN_FRIENDS = "chosen_friends"
    }

    var binding: FragmentBroadcastFriendChooserBinding? = null
    var adapter: FriendChooserAdapter? = null
    var friendsSelectedListener: OnFriendsSelectedListener? = null

    val vm by viewModels<BroadcastFriendChooserFragmentViewModel>(
        factoryProducer = ViewModelFactoryProducer(this, 25)
    )
    /**
     * Null when there are no arguments or the key is absent; it is passed unchanged to
     * loadMembers, and it decides whether the selection is restored on Finish.
     */
    val chosenFriends by FragmentArgs.lazyCallback(this) { bundle ->
        bundle?.let {
            BundleCompat.getParcelableArrayList(it, BUNDLE_KEY_CHOSEN_FRIENDS, Parcelable::class.java)
        }
    }

    /**
     * Read only when the adapter is first built, so a change after the first Finish state has no
     * effect until the view is recreated.
     */
    var choiceMode = ListView.CHOICE_MODE_MULTIPLE

    fun onLoadMemberStateChanged(state: BroadcastFriendChooserFragmentViewModel.LoadMemberState) {
        when (state) {
            is BroadcastFriendChooserFragmentViewModel.LoadMemberState.Loading -> Unit
            is BroadcastFriendChooserFragmentViewModel.LoadMemberState.Finish -> {
                // Both collections must be non-empty: for example, two groups with an empty child
                // map give false, so the filter and list are hidden and the adapter is built but
                // never attached.
                val hasMembers =
                    state.friendListArrayGroups.isNotEmpty() && state.friendListChildMap.isNotEmpty()
                binding!!.listFilter.isVisible = hasMembers
                binding!!.friendListListView.isVisible = hasMembers
                // Built on the first Finish state of each view and reused after that, so the views,
                // choice mode and limits passed here stay fixed for its whole life.
                if (adapter == null) {
                    adapter = FriendChooserAdapter(
                        requireContext(),
                        binding!!.friendListListView,
                        binding!!.btnDone,
                        binding!!.title,
                        state.friendListArrayGroups,
                        state.friendListChildMap,
                        choiceMode,
                        4,
                        30
                    )
                }
                // Restore the selection passed in through the arguments
                if (!chosenFriends.isNullOrEmpty()) {
                    adapter!!.setSelectedList(state.alreadySelectedMemberList)
                }
                // Any text typed before the members arrived is applied here, because
                // afterTextChanged had no adapter to filter at that point.
                if (hasMembers) {
                    val filter = binding!!.listFilter.text.toString().trim()
                    binding!!.friendListListView.setAdapter(adapter)
                    binding!!.friendListListView.setOnChildClickListener(adapter)
                    adapter!!.expandAll()
                    adapter!!.filterData(filter)
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable) {
        // The text is trimmed first, so "  ab " filters by "ab" and shows the close icon, while "
        // " becomes empty and hides it. When a filter leaves nothing, the empty view switches to
        // the no-match text; otherwise it is hidden and its text goes back to the empty-list text.
        val text = s.toString().trim().also {
            adapter?.let { adapter ->
                adapter.filterData(it)
                if (adapter.isEmpty) {
                    binding!!.friendListEmptyView.visibility = View.VISIBLE
                    binding!!.friendListEmptyView.setText(R.string.no_match_data)
                } else {
                    binding!!.friendListEmptyView.visibility = View.GONE
                    binding!!.friendListEmptyView.setText(R.string.emptyFriendList)
                }
            }

            if (TextUtils.isEmpty(it)) {
                binding!!.listFilter.drawbleCloseVisible(false)
            } else {
                binding!!.listFilter.drawbleCloseVisible(true)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBroadcastFriendChooserBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases any adapter still held; onDestroyView normally releases it with the view.
        adapter?.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter holds this view's widgets, so it goes with the view.
        adapter?.release()
        adapter = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.friendListListView.setOnGroupClickListener(groupClickListener)
        binding!!.friendListListView.setGroupIndicator(null)
        binding!!.listFilter.addTextChangedListener(this)
        binding!!.btnDone.setOnClickListener(doneClickListener)
        binding!!.btnBack.setOnClickListener(backClickListener)
        // The collection runs in the view's lifecycle scope, which ends before onDestroyView
        // clears binding. The binding!! calls in onLoadMemberStateChanged therefore only run while
        // the view exists.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.loadMemberState.collect { onLoadMemberStateChanged(it) }
        }
        // The load is requested after collection has started, so its states are handled by
        // onLoadMemberStateChanged.
        vm.loadMembers(chosenFriends)
        ViewUtils.applyInsets(binding!!.root, 3, false)
    }

    /**
     * These are property initializers, so they are set when the fragment is constructed, before
     * onViewCreated attaches them, even though they are declared below it.
     */
    private val doneClickListener =
        FriendChooserClickListener(this, 0)
    private val backClickListener =
        FriendChooserClickListener(this, 1)
    private val groupClickListener = GroupClickListener(4)

    /**
     * Callback shared by both chooser fragments. limitation sets the selection cap; onCancel gets
     * back the list originally passed in the arguments, which may be null, and onSelected gets the
     * new selection.
     */
    interface OnFriendsSelectedListener {
        val limitation: Int
        fun onCancel(originalSelectedList: ArrayList<Parcelable>?)
        fun onSelected(selectedList: ArrayList<Parcelable>)
        fun onExceedToLimitation()
    }
}
