/*
 * Shows the enterprise accounts the user has joined and lets them join another by company email or
 * leave one. onViewCreated starts a background query of the joined list, shows the progress
 * overlay and wires the list, add button and back button. Results return through the view model's
 * enterpriseList observer and two collectors launched on the view lifecycle. The progress overlay
 * is the shared state that the join and leave callbacks and onBackPressed all read or set. Every
 * binding!! access is only valid between onCreateView and onDestroyView.
 */
package com.ixvinix.talrenor.ui.enterprise.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import backpress.BackPressHandler

import com.talrenor.R
import com.talrenor.databinding.FragmentEnterpriseAccountAddBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import app.enterprise.account.JoinAccountClickListener
import app.enterprise.account.JoinAccountFactory
import app.enterprise.account.JoinAccountFunction
import app.enterprise.account.JoinAccountTriggerCoroutine
import app.ui.flow.DispatchingListener
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseAccountListAdapter
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseJoinAccountFragmentViewModel

import kotlinx.coroutines.launch

import app.util.hideBottomNav

import ui.ViewUtils
import app.ui.dialog3.addPositiveButton as addDefaultPositiveButton

class EnterpriseJoinAccountFragment : MemoryDumpFragment(), BackPressHandler {
    companion object {
        private const val TAG: String = "EnterpriseJoinAccountFragment"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so any binding!! outside that window
     * throws a NullPointerException.
     */
    internal var binding: FragmentEnterpriseAccountAddBinding? = null
    /**
     * Created on first access through the factory that JoinAccountFactory returns, and then kept
     * for the fragment's lifetime, across view recreation.
     */
    internal val vm: EnterpriseJoinAccountFragmentViewModel by viewModels {
        JoinAccountFactory(this, 0).invoke() as ViewModelProvider.Factory
    }
    // A row's delete asks to leave that enterprise (see DispatchingListener.onDeleteClick).
    @JvmField val adapterListener = DispatchingListener(this, 0)
    /**
     * Lazy, so one adapter instance is reused each time the view is recreated, always with the
     * same adapterListener.
     */
    internal val adapter: EnterpriseAccountListAdapter by lazy { EnterpriseAccountListAdapter(adapterListener) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEnterpriseAccountAddBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must come before binding = null, because setProgressVisible dereferences binding.
        setProgressVisible(false)
        binding = null
    }

    override fun onDetach() {
        LogUtil.log(TAG, "onDetach")
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the bottom navigation is hidden again each time the fragment
        // returns to the foreground.
        hideBottomNav(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.progressDialog.message.text = getString(R.string.loading)

        binding!!.navigation.title.text = getString(R.string.enterprise_account)
        binding!!.navigation.back.setOnClickListener(backButtonClickListener)
        binding!!.enterpriseAddBtn.setOnClickListener(addButtonClickListener)

        // Background work that only needs the context
        val context = requireContext()
        // The view model is made on the main thread (its saved state observes the lifecycle).
        val viewModel = vm
        // The raw thread is not tied to any lifecycle, so it is not cancelled and may finish after
        // the view is destroyed.
        Thread {
            viewModel.queryEnterpriseJoinMembers(context)
        }.start()

        // The overlay stays up until the list observer hides it, so back presses are reported as
        // blocked while loading.
        setProgressVisible(true)

        val dividerItemDecoration = DividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)

        // If the drawable is missing, the decoration keeps its default divider.
        ContextCompat.getDrawable(requireContext(), R.drawable.std_line)?.also {
            dividerItemDecoration.setDrawable(it)
        }

        binding!!.enterpriseAddList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        binding!!.enterpriseAddList.addItemDecoration(dividerItemDecoration)
        binding!!.enterpriseAddList.adapter = adapter

        // The list goes to the adapter, the empty text follows it and the progress overlay is
        // hidden (JoinAccountFunction kind 0).
        vm.enterpriseList.observe(viewLifecycleOwner, Observer {
            JoinAccountFunction(this@EnterpriseJoinAccountFragment, 0).invoke(it)
        })

        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors run while the view lifecycle is at least CREATED, which means until
            // onDestroyView; they are relaunched if the view reaches CREATED again.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // A friend reload reads the enterprise list again; the leave states show progress
                // and their result.
                launch { JoinAccountTriggerCoroutine(this@EnterpriseJoinAccountFragment, 0) }
                launch { JoinAccountTriggerCoroutine(this@EnterpriseJoinAccountFragment, 1) }
            }
        }

        ViewUtils.applyInsets(binding!!.root, 3, false)
    }

    // The entered company email is checked and the join request sent (JoinAccountClickListener
    // kind 0); its states come back to onJoinEnterpriseByEmailChanged.
    private val addButtonClickListener = JoinAccountClickListener(this, 0)

    /**
     * Hands off to the activity's dispatcher, so the toolbar back button takes the same path as
     * the system back button.
     */
    private val backButtonClickListener = View.OnClickListener {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    fun onJoinEnterpriseByEmailChanged(state: EnterpriseJoinAccountFragmentViewModel.EnterpriseJoinByEmailState) {
        // The overlay is hidden first and only Loading shows it again, so every state leaves it
        // correct.
        setProgressVisible(false)
        when (state) {
            is EnterpriseJoinAccountFragmentViewModel.EnterpriseJoinByEmailState.Loading -> {
                setProgressVisible(true)
            }

            is EnterpriseJoinAccountFragmentViewModel.EnterpriseJoinByEmailState.Success -> {
                // Passes true, so dismissing the dialog pops the back stack and leaves this
                // screen.
                showAlertDialog(getString(R.string.enterprise_join_sucess_msg), true)
            }

            is EnterpriseJoinAccountFragmentViewModel.EnterpriseJoinByEmailState.Fail -> {
                // A null or empty server message falls back to the generic text. For example, msg
                // "" produces join_ea_by_email_fail_message.
                val message = state.msg.takeUnless { it.isNullOrEmpty() }
                    ?: getString(R.string.join_ea_by_email_fail_message)
                showAlertDialog(message, false)
            }
        }
    }

    fun onLeaveEnterpriseError() {
        LogUtil.log(TAG, "onError")
        // A leave result can arrive after the fragment is removed or its view is gone; these
        // checks keep binding!! from being reached then, and the catch swallows anything else.
        if (isAdded && !isRemoving && !isDetached && view != null) {
            try {
                setProgressVisible(false)
            } catch (e: Exception) {
                e.message
            }
        }
    }

    fun onLeaveEnterpriseSuccess() {
        if (isAdded && !isRemoving && !isDetached && view != null) {
            try {
                setProgressVisible(false)
                // The list is re-queried on the calling thread here, not on a new thread as in
                // onViewCreated.
                vm.queryEnterpriseJoinMembers(requireContext())
            } catch (e: Exception) {
                e.message
            }
        }
    }

    /**
     * Shows nothing when the fragment has no activity and swallows any exception. With isFinish
     * set, the positive button pops the top back stack entry.
     */
    internal fun showAlertDialog(message: String, isFinish: Boolean) {
        try {
            activity?.also {
                val alertDialogBuilder = AlertDialog.Builder(it)
                alertDialogBuilder.setTitle(R.string.app_name)
                alertDialogBuilder.setMessage(message)
                alertDialogBuilder.addDefaultPositiveButton {
                    if (isFinish) {
                        activity?.supportFragmentManager?.popBackStack()
                    }
                }
                alertDialogBuilder.create().show()
            }
        } catch (e: Exception) {
        }
    }

    fun setProgressVisible(isVisible: Boolean) {
        // GONE also removes the overlay from layout, rather than only hiding it.
        binding!!.progressDialog.progressLayout.visibility = if (isVisible) VISIBLE else View.GONE
    }

    override fun onBackPressed(): Boolean {
        // Returns true exactly while the overlay is visible, so the result tracks the last
        // setProgressVisible call.
        return binding!!.progressDialog.progressLayout.visibility == VISIBLE
    }
}
