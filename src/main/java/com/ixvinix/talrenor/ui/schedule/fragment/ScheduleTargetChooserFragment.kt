/*
 * A screen that lets the user pick friends or groups as targets, with a text filter over the list.
 * onViewCreated picks the starting tab from the type of the first entry in the previously selected
 * list. loadFriends or loadGroups then sets the toggle buttons, shows progress and fills the
 * shared collections off the main thread. update builds a fresh adapter over those collections and
 * restores earlier selections. The binding is valid only between onCreateView and onDestroyView,
 * and both loads run in the view lifecycle scope.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentScheduleTargetChooserBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.chatlist.adapter.ChooserBaseAdapter
import com.ixvinix.talrenor.ui.chatlist.adapter.FriendChooserAdapter
import com.ixvinix.talrenor.ui.chatlist.adapter.GroupChooserAdapter
import com.ixvinix.talrenor.ui.schedule.component.GroupInfoParcelable
import com.ixvinix.talrenor.ui.group.component.GroupObject
import app.chat.Member
import app.ui.callbacks.SuspendTask
import kotlinx.coroutines.CoroutineScope
import extensions.FragmentArgs
import views.applyInsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.ActivityUtils
import app.util.CommonUtils2
import java.util.HashMap

/**
 * The fragment acts as the filter field's TextWatcher, and only afterTextChanged does any work.
 */
class ScheduleTargetChooserFragment : MemoryDumpFragment(), TextWatcher {

    /**
     * JvmField exposes binding to Java callers as a plain field. It is null before onCreateView
     * and after onDestroyView.
     */
    @kotlin.jvm.JvmField
    var binding: FragmentScheduleTargetChooserBinding? = null
    var targetSelectedListener: OnTargetSelectedListener? = null
    var chooserAdapter: ChooserBaseAdapter<*>? = null
    /**
     * Maps each friend section title to its members. It is cleared at the start of every friend
     * load and handed to FriendChooserAdapter.
     */
    val groupedMembers: HashMap<String, ArrayList<Member>>? = HashMap()
    /**
     * Cleared at the start of every group load and handed to GroupChooserAdapter.
     */
    val groupMap = HashMap<String, ArrayList<GroupObject>>()
    /**
     * Read lazily from the fragment arguments under BUNDLE_KEY_SELECTED_FRIENDS, and null when the
     * key is absent.
     */
    val mAlreadySelectedList by FragmentArgs.lazyCallback<ArrayList<Parcelable>?>(this) {
        it?.getParcelableArrayList<Parcelable>(BUNDLE_KEY_SELECTED_FRIENDS)
    }
    /**
     * When this list is non-empty, update restores it into the new friend adapter.
     */
    val selectedMembers = arrayListOf<Member>()
    val selectedGroupObjects = arrayListOf<GroupObject>()
    /**
     * Holds the latest group load, so that the next group load can cancel it and wait for it.
     */
    private var groupLoadJob: Job? = null

    /**
     * The action codes wired here and in onViewCreated are 0 for back, 1 for done, 2 for the
     * friend tab and 3 for the group tab.
     */
    private val backClickListener = ScheduleTargetChooserClickListener(this, 0)
    private val doneClickListener = ScheduleTargetChooserClickListener(this, 1)
    /**
     * Returning true consumes section header taps. Together with expandAll in update, this keeps
     * every section open.
     */
    private val groupClickListener = ExpandableListView.OnGroupClickListener { _, _, _, _ ->
        true
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Characters at or below a space are trimmed from both ends, so the text "  ab " filters by
     * "ab". The close icon shows only for a non-empty query, and nothing is filtered while there
     * is no adapter.
     */
    override fun afterTextChanged(s: Editable) {
        val query = s.toString().trim { it <= ' ' }
        if (query.isNotEmpty()) {
            binding!!.filter.drawbleCloseVisible(true)
        } else {
            binding!!.filter.drawbleCloseVisible(false)
        }
        chooserAdapter?.filterData(query)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.log(TAG, " onCreateView")
        binding = FragmentScheduleTargetChooserBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log(TAG, " onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        binding!!.listView.setOnGroupClickListener(groupClickListener)
        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.doneButton.setOnClickListener(doneClickListener)
        binding!!.filter.addTextChangedListener(this)
        binding!!.friendButton.setOnClickListener(ScheduleTargetChooserClickListener(this, 2))
        binding!!.groupButton.setOnClickListener(ScheduleTargetChooserClickListener(this, 3))

        // The type of the first entry decides the starting tab. A list that starts with a
        // GroupInfoParcelable opens the group tab, and a null or empty list opens the friend tab.
        // A non-empty list whose first entry is neither type starts no load.
        if (mAlreadySelectedList?.isNotEmpty() == true) {
            if (mAlreadySelectedList?.get(0) is MemberInfoParcelable) {
                loadFriends()
            } else if (mAlreadySelectedList?.get(0) is GroupInfoParcelable) {
                loadGroups()
            }
        } else {
            loadFriends()
        }
        val root = binding!!.root
        root.applyInsets(3, false)
    }

    /**
     * Releasing the adapter and dropping the binding keeps no view references once the view is
     * gone.
     */
    override fun onDestroyView() {
        LogUtil.log(TAG, " onDestroyView")
        super.onDestroyView()
        chooserAdapter?.release()
        chooserAdapter = null
        binding = null
    }

    override fun onPause() {
        LogUtil.log(TAG, " onPause")
        super.onPause()
        CommonUtils2.hideKeyboardForView(requireActivity(), binding!!.filter)
    }

    override fun onResume() {
        LogUtil.log(TAG, " onResume")
        super.onResume()
        ActivityUtils.hideBottomNav(requireActivity())
    }

    fun setOnTargetSelectedListener(onTargetSelectedListener: OnTargetSelectedListener?) {
        this.targetSelectedListener = onTargetSelectedListener
    }

    fun loadFriends() {
        // When the friend tab is already checked, the call returns at once, so tapping the active
        // tab does not reload it.
        if (binding!!.friendButton.isChecked) return
        // The toggle states change before the background work starts. This is what lets the check
        // after the work notice that the user switched tabs.
        viewLifecycleOwner.lifecycleScope.launch {
            binding!!.filter.setHint(R.string.searchDisplayName)
            binding!!.friendButton.isChecked = true
            binding!!.groupButton.isChecked = false

            binding!!.progressContainer.visibility = View.VISIBLE
            binding!!.listView.visibility = View.GONE
            binding!!.emptyTextView.visibility = View.GONE

            // The map is cleared on the main thread before the background task refills it.
            groupedMembers!!.clear()

            // SuspendTask 7 fills groupedMembers and selectedMembers and returns the section titles.
            val list = withContext(Dispatchers.IO,
                SuspendTask(7, this@ScheduleTargetChooserFragment, null) as suspend CoroutineScope.() -> ArrayList<String>)

            // If the group tab became active during the load, this result is thrown away.
            if (binding!!.friendButton.isChecked) {
                update(list, isByGroup = false)
            }
        }
    }

    fun loadGroups() {
        if (binding!!.groupButton.isChecked) return

        // The old job is captured before groupLoadJob is overwritten, so the new job can still
        // cancel it.
        val previousGroupLoad = groupLoadJob
        groupLoadJob = viewLifecycleOwner.lifecycleScope.launch {
            binding!!.filter.setHint(R.string.searchDisplayNameByGroup)
            binding!!.friendButton.isChecked = false
            binding!!.groupButton.isChecked = true

            binding!!.progressContainer.visibility = View.VISIBLE
            binding!!.listView.visibility = View.GONE
            binding!!.emptyTextView.visibility = View.GONE

            // Waiting for the earlier load to finish cancelling means groupMap is never cleared
            // while that load is still running.
            previousGroupLoad?.cancelAndJoin()
            groupMap.clear()

            val r = withContext(Dispatchers.IO) {
                // The keys are copied into an ArrayList because update takes that type.
                ArrayList(loadGroupKeys())
            }
            if (binding!!.groupButton.isChecked) {
                update(r, isByGroup = true)
            }
        }
    }

    /**
     * Shows either the list or the empty text, depending on how many section titles there are. It
     * then swaps in a new adapter of the matching kind, restores selections, expands every section
     * and resets the filter.
     */
    private fun update(list: ArrayList<String>, isByGroup: Boolean) {
        binding!!.progressContainer.visibility = View.GONE
        if (list.size > 0) {
            binding!!.emptyTextView.visibility = View.GONE
            binding!!.listView.visibility = View.VISIBLE
        } else {
            binding!!.emptyTextView.visibility = View.VISIBLE
            binding!!.listView.visibility = View.GONE
        }
        // The old adapter is released before it is replaced, which matches the cleanup in
        // onDestroyView.
        chooserAdapter?.release()
        chooserAdapter = null
        if (!isByGroup) { // Friend
            chooserAdapter = FriendChooserAdapter(
                requireActivity(),
                binding!!.listView,
                binding!!.doneButton,
                binding!!.title,
                list,
                groupedMembers,
                2,
                3,
                30
            )
            // If there are no earlier selections, the adapter instead recomputes its title and
            // done button for an empty selection.
            if (selectedMembers.size > 0) {
                (chooserAdapter as? FriendChooserAdapter)?.setSelectedList(selectedMembers)
            } else {
                chooserAdapter?.checkListAndModifyTitleAndButton()
            }
        } else { // Group
            chooserAdapter = GroupChooserAdapter(
                requireActivity(),
                binding!!.listView,
                binding!!.doneButton,
                binding!!.title,
                list,
                groupMap,
                1,
                3,
                0
            )
            // Group selections are restored the same way as friend selections.
            if (selectedGroupObjects.size > 0) {
                (chooserAdapter as? GroupChooserAdapter)?.setSelectedList(selectedGroupObjects)
            } else {
                chooserAdapter?.checkListAndModifyTitleAndButton()
            }
        }
        binding!!.progressContainer.visibility = View.GONE
        binding!!.listView.setAdapter(chooserAdapter)
        chooserAdapter?.expandAll()
        binding!!.listView.setOnChildClickListener(chooserAdapter)
        // clear the filter
        binding!!.filter.text?.clear()
        CommonUtils2.hideKeyboardForView(requireActivity(), binding!!.filter)
        // to clear the focus from the filter
        binding!!.listView.requestFocus()
    }

    interface OnTargetSelectedListener {
        fun onSelectedFriends(selectedFriendList: ArrayList<Parcelable>?)
        fun onExceedToLimitation()
        fun onCancel(selectedFriendList: ArrayList<Parcelable>?)
    }

    companion object {

        const val BUNDLE_KEY_SELECTED_FRIENDS = "bundle_key_selected_friends"

        private const val TAG = "ScheduleTargetChooserFragment"
    }
}
