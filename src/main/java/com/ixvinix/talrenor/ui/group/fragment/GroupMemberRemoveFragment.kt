/*
 * Shows a group's members in a list where the user can pick members for removal. The view model
 * loads members for groupId, first with a null filter and then again on each search text change,
 * and publishes them through LiveData that feeds the adapter. The selection lives in the adapter's
 * selectedList. Item clicks toggle it, update the title, and enable the finish button. Everything
 * that touches the view goes through binding, so it is only valid between onCreateView and
 * onDestroyView.
 */
package com.ixvinix.talrenor.ui.group.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.talrenor.R
import com.talrenor.databinding.FragmentGroupMemberRemoveBinding
import com.ixvinix.talrenor.ui.group.adapter.GroupMemberRemoveAdapter
import com.ixvinix.talrenor.ui.group.viewmodel.GroupMemberRemoveFragmentViewModel
import ui.ViewUtils.applyInsets
import app.ui.dialog3.lazyStringCallback
import kotlinx.coroutines.launch
import app.chat.Member
import app.group.callback.GroupMemberRemoveClickListener
import app.group.callback.GroupMemberRemoveCollector

class GroupMemberRemoveFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every binding!! below throws if it is
     * reached outside that window, for example from a click or collector after the view is gone.
     */
    internal var binding: FragmentGroupMemberRemoveBinding? = null

    internal val tagName = javaClass.simpleName


    companion object {
        const val BUNDLE_KEY_GROUP_ID = "bundle_key_group_id"
        const val TAG = "GroupMemberRemoveFragment"
    }

    internal val groupId by lazyStringCallback(BUNDLE_KEY_GROUP_ID)

    /**
     * Built lazily on first access, which needs an attached context. It is a fragment property, so
     * the same instance survives view recreation, and onDestroyView calls release on it.
     */
    internal val adapter by lazy { GroupMemberRemoveAdapter(requireContext()) }
    internal val viewModel: GroupMemberRemoveFragmentViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGroupMemberRemoveBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter.release()
        // Clearing the reference lets the old view hierarchy be collected while the fragment
        // itself stays alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.btnBack.setOnClickListener(onBackClickListener)
        binding!!.btnFinish.setOnClickListener(onFinishClickListener)

        with(binding!!.searchFilter) {
            // Every edit reloads the list with the typed text as the filter. If groupId is null,
            // no load happens, but the close icon still tracks whether the field has text.
            doAfterTextChanged { s ->
                groupId?.also {
                    viewModel.loadGroupMemberList(view.context, it, s.toString())
                }
                drawbleCloseVisible(
                    !TextUtils.isEmpty(
                        s.toString()
                    )
                )
            }
        }

        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        binding!!.listView.layoutManager = manager
        binding!!.listView.setHasFixedSize(true)

        val dividerItemDecoration: DividerItemDecoration = DividerItemDecoration(
            activity,
            manager.orientation
        )
        // If the drawable can't be resolved or the fragment has no activity, no divider is added
        // at all.
        val dividerDrawable = activity?.let { ContextCompat.getDrawable(it, R.drawable.std_line) }

        if (dividerDrawable != null) {
            dividerItemDecoration.setDrawable(dividerDrawable)
            binding!!.listView.addItemDecoration(dividerItemDecoration)
        }



        adapter.apply {
            setOnItemClickListener(itemClickListener)
        }
        binding!!.listView.adapter = adapter


        // Observers use viewLifecycleOwner so they stop with the view and are not stacked again
        // when the view is recreated.
        viewModel.enterpriseUserId.observe(viewLifecycleOwner, onObserveEnterpriseUserId())
        viewModel.memberList.observe(viewLifecycleOwner, onObserveMemberList())
        collectLoadingState()

        // The initial load passes null as the filter, while the text watcher passes the current
        // search text.
        groupId?.also {
            viewModel.loadGroupMemberList(view.context, it, null)
        }

        applyInsets(binding!!.root, 3, false)

    }

    // 選擇成員 Listener
    private val itemClickListener = object : GroupMemberRemoveAdapter.OnItemClickListener {
        // Toggles by equality in selectedList. For example, picking two members enables finish and
        // formats group_invite_selected with 2, and deselecting both restores selectFriends and
        // disables finish.
        override fun onItemClick(member: Member, position: Int) {
            if (adapter.selectedList.contains(member)) {
                adapter.selectedList.remove(member)
            } else {
                adapter.selectedList.add(member)
            }

            // Refreshes every row, not only the clicked position.
            adapter.notifyItemRangeChanged(0, adapter.itemCount)

            binding!!.btnFinish.isEnabled = adapter.selectedList.isNotEmpty()

            if (adapter.selectedList.size == 0) {
                binding!!.tvTitle.setText(R.string.selectFriends)
            } else {
                // When the fragment is detached, the title is left unchanged.
                activity?.let { activity ->
                    val format = activity.resources.getString(R.string.group_invite_selected)

                    val title = String.format(format, adapter.selectedList.size)
                    binding!!.tvTitle.text = title
                }
            }

        }
    }

    private fun onObserveEnterpriseUserId(): (String?) -> Unit {
        return { data ->
            adapter.enterpriseUserId = data
        }
    }

    private fun onObserveMemberList(): (List<GroupMemberRemoveFragmentViewModel.MemberRemoveModel>?) -> Unit {
        return { data ->
            if (data != null) {
                adapter.submitList(data)
            }
        }
    }

    private fun collectLoadingState() {
        // Delete results hide the progress overlay and report success or failure.
        viewLifecycleOwner.lifecycleScope.launch {
            // The collector receives the fragment itself, and launching it in the view lifecycle
            // scope cancels collection when the view is destroyed.
            GroupMemberRemoveCollector(this@GroupMemberRemoveFragment).collect()
        }
    }

    /**
     * Public so code holding the fragment can toggle the overlay, but it needs a live binding.
     */
    fun setProgressDialogVisible(visible: Boolean) {
        binding!!.progressDialog.progressLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private val onBackClickListener = GroupMemberRemoveClickListener(this, 0)

    // Asks for confirmation; the confirm button deletes the selected members.
    private val onFinishClickListener = GroupMemberRemoveClickListener(this, 1)


}
