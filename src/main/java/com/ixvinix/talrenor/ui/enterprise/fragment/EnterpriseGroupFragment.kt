/*
 * Shows a vertical list of enterprise members and, when one is tapped, either opens group creation
 * for that member or shows a notice that group creation is disabled. The binding and adapter exist
 * only between onCreateView and onDestroyView. onViewCreated wires the list, starts the member
 * query and observes the view model's list. The click listener decides the outcome from a per-user
 * preference.
 */
package com.ixvinix.talrenor.ui.enterprise.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.broadcast.listener.ChatRoom as DispatchCallback
import app.dialog.DialogHelper
import app.chat.Member
import app.fans.handlers.ClickDispatcher
import app.util.CommonUtils2
import app.webrtc.listener.ObserverFunctionAdapter
import com.talrenor.R
import com.talrenor.databinding.FragmentEnterpriseGroupAddBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseGroupListAdapter
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseJoinAccountFragmentViewModel
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment
import kotlinx.coroutines.launch
import ui.ViewUtils

class EnterpriseGroupFragment : Fragment() {
    companion object {
        const val TAG = "EnterpriseGroupFragment"
    }

    /**
     * Scoped to this fragment rather than its view, so it outlives view recreation, but the query
     * still reruns on every onViewCreated.
     */
    internal val viewModel : EnterpriseJoinAccountFragmentViewModel by viewModels()
    /**
     * Non-null only from onCreateView to onDestroyView, so the fragment does not hold a dead view
     * hierarchy while it sits on the back stack.
     */
    private var binding : FragmentEnterpriseGroupAddBinding ? = null
    /**
     * Rebuilt in every onViewCreated and cleared with the binding.
     */
    internal var adapter : EnterpriseGroupListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEnterpriseGroupAddBinding.inflate(inflater, container, false)
        // The binding was assigned on the line above, so the !! cannot fail here.
        return binding?.root!!
    }

    override fun onDestroy() {
        LogUtil.d(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.d(TAG, "onDestroyView")
        super.onDestroyView()
        adapter = null
        binding = null
    }

    override fun onPause() {
        LogUtil.d(TAG, "onPause")
        super.onPause()
    }

    override fun onResume() {
        LogUtil.d(TAG, "onResume")
        super.onResume()
    }

    override fun onStart() {
        LogUtil.d(TAG, "onStart")
        super.onStart()
    }

    override fun onStop() {
        LogUtil.d(TAG, "onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // Safe to force-unwrap because onViewCreated runs only after onCreateView has returned the
        // inflated root.
        binding!!.apply {
            navigation.title.setText(R.string.group_create_enterprise)
            navigation.back.setOnClickListener(backClickListener)
            val manager = LinearLayoutManager(view.context).also {
                it.orientation = LinearLayoutManager.VERTICAL
            }
            rvList.layoutManager = manager
            val line = ContextCompat.getDrawable(view.context, R.drawable.std_line)
            // If the drawable does not resolve, the list simply has no dividers.
            if (line != null) {
                val decoration = DividerItemDecoration(view.context, manager.orientation).apply {
                    setDrawable(line)
                }
                rvList.addItemDecoration(decoration)
            }
            adapter = EnterpriseGroupListAdapter()
            rvList.adapter = adapter
            // The listener must be attached again on each new adapter, because the adapter is
            // recreated with the view.
            adapter?.setOnItemClickListener(listItemClickListener)

            // Launched on the view lifecycle scope so the member query is cancelled when the view is
            // destroyed, not when the fragment is.
            viewLifecycleOwner.lifecycleScope.launch { viewModel.queryEnterpriseJoinMembers(requireContext()) }
            // Observing with viewLifecycleOwner removes the observer at onDestroyView, so a
            // recreated view does not stack duplicate observers.
            viewModel.enterpriseList.observe(viewLifecycleOwner, ObserverFunctionAdapter(DispatchCallback(this@EnterpriseGroupFragment, 2), 3))
            ViewUtils.configureRootView(root, 3, false)
        }
    }

    // Handles the navigation back button
    private val backClickListener = ClickDispatcher(this, 11)

    /**
     * Created when the fragment is constructed, but requireContext is only reached on a click,
     * while the fragment is attached.
     */
    private val listItemClickListener = object : EnterpriseGroupListAdapter.OnItemClickListener {
        override fun onItemClick(member: Member) {
            // The preference lookup is keyed by the tapped member's userId; false takes the dialog
            // branch.
            if (EnterprisePreferences.getInstance(requireContext()).getEnableCreateGroup(member.userId)) {
                val bundle = Bundle()
                // The member's userId is passed on under the key enterprise_id.
                bundle.putString("enterprise_id", member.userId)
                CommonUtils2.replaceFragmentByClass(parentFragmentManager, GroupCreateFragment::class.java, R.id.fragmentArea, bundle)
            } else {
                // Passes no handler for the confirm button.
                DialogHelper.showWithPositiveButton(
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.enterprise_disable_create_group),
                    R.string.confirm,
                    null
                )
            }
        }
    }
}
