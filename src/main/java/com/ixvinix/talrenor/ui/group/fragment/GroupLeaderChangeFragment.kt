/*
 * Shows a group's members in a searchable list with back and confirm buttons. onCreate resolves
 * the group from the id argument and registers a local broadcast receiver, which onDestroy
 * unregisters. The binding exists only from onCreateView to onDestroyView, and onViewCreated wires
 * the buttons, adapter, search box and two collectors to it. A progress overlay stays visible
 * while the view model queries group info, until cancelProgress or view teardown hides it.
 */
package com.ixvinix.talrenor.ui.group.fragment

import app.account.GroupManager
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.group.callback.GroupLeaderChangeClickListener
import app.group.callback.GroupLeaderChangeLifecycleCollector
import app.group.callback.LeaderChangeLifecycleCollector
import com.talrenor.databinding.FragmentGroupLeaderChangeBinding
import com.ixvinix.talrenor.ui.gift.fragment.GiftListItemClickListener
import com.ixvinix.talrenor.ui.group.adapter.GroupLeaderChangeAdapter
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.receiver.GroupLeaderChangeBroadcastReceiver
import com.ixvinix.talrenor.ui.group.viewmodel.GroupLeaderChangeFragmentViewModel
import kotlinx.coroutines.launch
import extensions.FragmentArgs
import ui.ViewUtils

class GroupLeaderChangeFragment : Fragment() {

    companion object {
        const val BUNDLE_KEY_GROUP_ID = "BUNDLE_KEY_GROUP_ID"
    }

    /**
     * Null when the argument is absent; the null is passed on to both the receiver and the group
     * lookup.
     */
    private val groupId: String? by FragmentArgs.lazyStringCallback(this, BUNDLE_KEY_GROUP_ID)
    internal val viewModel by viewModels<GroupLeaderChangeFragmentViewModel>()

    /**
     * Stays null if the lookup finds nothing or the fragment has no context; then the adapter
     * receives null and no query starts.
     */
    internal var groupObject: GroupObject? = null

    internal lateinit var broadcastReceiver: GroupLeaderChangeBroadcastReceiver

    /**
     * Non-null only between onCreateView and onDestroyView, which every !! access assumes.
     */
    internal var binding: FragmentGroupLeaderChangeBinding? = null

    internal lateinit var adapter: GroupLeaderChangeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        broadcastReceiver = GroupLeaderChangeBroadcastReceiver(
            this,
            groupId,
            true,
        )
        val filter = IntentFilter("group_leader_change_inter_filter")

        // The receiver is built before this check, so the lateinit is assigned even when the
        // method returns early without registering it.
        val context = context ?: return
        groupObject = GroupManager.getInstance().getGroup(activity, groupId)
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, filter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layoutInflater = LayoutInflater.from(context)
        binding = FragmentGroupLeaderChangeBinding.inflate(layoutInflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()

        val context = context ?: return
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The adapter is released before the binding is cleared.
        adapter.release()

        val binding = binding!!
        binding.progressDialog.progressLayout.visibility = View.GONE

        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = this.binding!!

        binding.back.setOnClickListener(GroupLeaderChangeClickListener(this, 0))
        binding.confirm.setOnClickListener(GroupLeaderChangeClickListener(this, 1))

        context?.let { safeContext ->
            adapter = GroupLeaderChangeAdapter(
                safeContext,
                groupObject,
            )
            binding.memberListView.adapter = adapter
        }

        binding.memberListView.setOnItemClickListener(GiftListItemClickListener(this, 8))

        binding.searchFilter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(editable: Editable?) {
                // A null editable filters with an empty string. The empty label shows when
                // filtering leaves no rows, for example a query matching no member.
                adapter.filter(editable?.toString() ?: "")
                this@GroupLeaderChangeFragment.binding!!.emptyTextView.visibility =
                    if (adapter.isEmpty) View.VISIBLE else View.GONE
            }
        })

        // Both collectors run in the view's lifecycle scope, so they are cancelled when the view
        // lifecycle ends instead of outliving the binding.
        viewLifecycleOwner.lifecycleScope.launch { LeaderChangeLifecycleCollector(this@GroupLeaderChangeFragment).invoke() }
        viewLifecycleOwner.lifecycleScope.launch { GroupLeaderChangeLifecycleCollector(this@GroupLeaderChangeFragment).collect() }

        // The overlay is shown before the query starts. With no groupObject, nothing is queried
        // and the overlay stays until cancelProgress or onDestroyView.
        binding.progressDialog.progressLayout.visibility = View.VISIBLE
        groupObject?.let { viewModel.queryGroupInfo(view.context, it) }

        ViewUtils.applyInsets(binding.root, 3, false)
    }

    /**
     * Hides the progress overlay; it must be called only while the view exists, because binding is
     * dereferenced with !!.
     */
    fun cancelProgress() {
        binding!!.progressDialog.progressLayout.visibility = View.GONE
    }
}
