/*
 * Lists members who are awaiting approval for the group whose id comes in the fragment arguments,
 * and lets the user accept or reject each one. The view model loads the members through
 * queryAuditMemberList and exposes them as auditMemberList, which feeds the adapter. An accept or
 * reject tap shows the progress overlay and hands the member to the view model. A local broadcast
 * receiver lives from onCreate to onDestroy, while the binding, the adapter and the three
 * coroutines are tied to the view.
 */
package com.ixvinix.talrenor.ui.group.fragment

import app.account.GroupManager
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.R
import com.talrenor.databinding.FragmentGroupLeaderAuditBinding
import com.ixvinix.talrenor.ui.group.adapter.GroupLeaderAuditAdapter
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.receiver.GroupLeaderChangeBroadcastReceiver
import com.ixvinix.talrenor.ui.group.viewmodel.GroupLeaderAuditFragmentViewModel
import soltarel.transfer.ui.ClickHandler
import app.group.callback.GroupLeaderAuditCollector
import app.group.callback.GroupLeaderAuditLifecycleCoroutine
import app.chat.Member
import extensions.FragmentArgs
import ui.ViewUtils
import kotlinx.coroutines.launch
import app.util.ActivityUtils

class GroupLeaderAuditFragment : Fragment() {

    /**
     * If the activity or groupObject is missing, a tap only shows the overlay. It stays up until
     * the next list emission or until the view is torn down.
     */
    private val onItemClickListener = object : GroupLeaderAuditAdapter.OnItemClickListener {

        override fun onAcceptClick(member: Member, position: Int) {

            run {
                this@GroupLeaderAuditFragment.showProgress(true)

                this@GroupLeaderAuditFragment.activity?.let { activity ->

                    this@GroupLeaderAuditFragment.groupObject?.let { group ->
                        viewModel.acceptMember(activity, group.groupId, member.userId)
                    }
                }
            }
        }

        override fun onRejectClick(member: Member, position: Int) {

            run {
                showProgress(true)

                activity?.let { activity ->

                    groupObject?.let { group ->
                        viewModel.rejectMember(activity, group.groupId, member.userId)
                    }
                }
            }
        }
    }


    /**
     * Argument stored under BUNDLE_KEY_GROUP_ID. When it is null, onViewCreated starts no query.
     */
    private val groupIdArg by FragmentArgs.args<String?>(this, BUNDLE_KEY_GROUP_ID)

    private val onBackClickListener = ClickHandler(this, 4)

    /**
     * Public field without accessors. It is created in onViewCreated and released in
     * onDestroyView.
     */
    @JvmField var adapter: GroupLeaderAuditAdapter? = null

    private var binding: FragmentGroupLeaderAuditBinding? = null

    /**
     * Looked up once in onCreate. It stays null if no context was attached then or if the lookup
     * found nothing, and in that case accept and reject do nothing.
     */
    private var groupObject: GroupObject? = null

    internal val viewModel by viewModels<GroupLeaderAuditFragmentViewModel>()


    /**
     * Lateinit because it needs this fragment and the argument. onDestroy assumes that onCreate
     * assigned it.
     */
    private lateinit var broadcastReceiver: GroupLeaderChangeBroadcastReceiver


    override fun onCreate(savedInstanceState: Bundle?) {

        run {
            super.onCreate(savedInstanceState)

            broadcastReceiver = GroupLeaderChangeBroadcastReceiver(this, groupIdArg, true)

            val filter = IntentFilter("group_leader_change_inter_filter")

            // The group lookup and the registration both happen only when a context is attached.
            // onDestroy unregisters under the same condition.
            context?.let { context ->

                run {
                    groupObject = GroupManager.getInstance().getGroup(activity, groupIdArg)

                    LocalBroadcastManager.getInstance(context).apply {
                        registerReceiver(broadcastReceiver, filter)
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = FragmentGroupLeaderAuditBinding.inflate(LayoutInflater.from(context), container, false)

        return binding!!.root
    }

    override fun onDestroy() {

        run {
            super.onDestroy()

            context?.let { context ->

                run {

                    LocalBroadcastManager.getInstance(context).apply {

                        unregisterReceiver(broadcastReceiver)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {

        run {
            super.onDestroyView()

            run {
                // The overlay is hidden while the binding is still set, because showProgress reads
                // it and the binding is cleared only afterwards.
                adapter?.release()

                showProgress(false)
            }

            binding = null
        }
    }

    override fun onStart() {

        run {
            super.onStart()

            // Shown on every start; the collector below hides it when it receives a list.
            showProgress(true)

            ActivityUtils.hideBottomNav(activity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        run {
            super.onViewCreated(view, savedInstanceState)

            binding!!.titleLayout.title.text = view.context.getString(R.string.group_approve_title)

            binding!!.titleLayout.back.setOnClickListener(onBackClickListener)

            run {
                val context = activity

                val linearLayoutManager = LinearLayoutManager(context)

                linearLayoutManager.orientation = RecyclerView.VERTICAL

                binding!!.listView.layoutManager = linearLayoutManager

                binding!!.listView.setHasFixedSize(true)

                val dividerItemDecoration = DividerItemDecoration(activity, linearLayoutManager.orientation)

                // The divider is added only when the drawable resolves, so without an activity the
                // list gets no separators.
                activity?.let { ContextCompat.getDrawable(it, R.drawable.std_line) }?.let {
                    dividerItemDecoration.setDrawable(it)

                    binding!!.listView.addItemDecoration(dividerItemDecoration)
                }
            }

            // enterpriseAccount is read once here. If groupObject is null, the adapter receives
            // null.
            adapter = GroupLeaderAuditAdapter(view.context, groupObject?.enterpriseAccount).apply {
                setOnItemClickListener(this@GroupLeaderAuditFragment.onItemClickListener)
            }

            binding!!.listView.adapter = adapter

            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.auditMemberList.collect { members ->
                        showProgress(false)
                        // updateHeader runs in the commit callback, after the new list is applied,
                        // so itemCount already matches it.
                        adapter?.submitList(members) { updateHeader() }
                    }
                }
            }

            // An accepted member stays in the list marked as joined; a rejected one is removed.
            viewLifecycleOwner.lifecycleScope.launch {
                GroupLeaderAuditCollector(this@GroupLeaderAuditFragment).collect()
            }

            viewLifecycleOwner.lifecycleScope.launch {
                GroupLeaderAuditLifecycleCoroutine(this@GroupLeaderAuditFragment).run()
            }

            // The query runs once for each view creation, so returning from the back stack reloads
            // the list.
            groupIdArg?.let { groupId ->
                fun invoke(context: Context) {
                    viewModel.queryAuditMemberList(context, groupId)
                }

                invoke(view.context)
            }

            ViewUtils.applyInsets(binding!!.root, 3, false)
        }
    }


    fun showToast(message: String) {
        activity?.let {
            Toast.makeText(it, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * For example, with three items the header shows the group_confirm_header text followed by
     * "(3)".
     */
    fun updateHeader() {
        val count = adapter?.itemCount ?: 0
        val header = requireActivity().getString(R.string.group_confirm_header) + "(" + count + ")"
        binding!!.tvAudioMemberCount.text = header
    }

    /**
     * Any exception, including the one from a null binding after onDestroyView, is caught and
     * dropped, so this can be called at any point in the lifecycle.
     */
    fun showProgress(show: Boolean) {

        run {
            try {
                val progressLayout = binding!!.progressDialog.progressLayout
                progressLayout.visibility = if (show) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                e.message
            }
        }
    }


    companion object {

        /**
         * Callers use this key to put the group id into this fragment's arguments.
         */
        const val BUNDLE_KEY_GROUP_ID = "BUNDLE_KEY_GROUP_ID"
    }
}
