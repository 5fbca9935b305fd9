/*
 * Shows the call records for one member, chosen by a user id in the fragment arguments, as a list
 * that can be switched between all calls and missed calls. onCreate resolves the member, and
 * onViewCreated wires up the list, header buttons, search box, view-model observers and a database
 * observer, then starts the first load. loadCallRecords is the single reload path: the first load
 * and every message-table change from onChange go through it, and it reads the checked header
 * button to choose the record type. The binding exists only between onCreateView and
 * onDestroyView, and each binding!! call outside that window throws.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import app.account.MemberManager
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.DialogClickDispatcher
import app.ui.callbacks.MultiCallbackAdapter
import app.ui.callbacks.SwitchRunnable
import app.chatroom.callback.CallRecordsClickListener
import app.chatroom.callback.CallRecordsCreatedCollector
import app.chatroom.callback.CallRecordsObserver
import app.chatroom.callback.SearchActionListener
import app.chat.Member
import com.talrenor.R
import com.talrenor.databinding.FragmentCallRecordListPageBinding
import com.ixvinix.talrenor.dao.main.DataBaseChangeObserver
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper
import com.ixvinix.talrenor.dbinfo.main.MessageTable
import com.ixvinix.talrenor.ui.chatroom.adapter.CallRecordsAdapter
import com.ixvinix.talrenor.ui.chatroom.vm.CallRecordsFragmentViewModel
import kotlinx.coroutines.launch
import app.util.ActivityUtils
import ui.ViewUtils

class CallRecordsFragment : Fragment(), DataBaseChangeObserver {
    internal var binding: FragmentCallRecordListPageBinding? = null
    internal val viewModel: CallRecordsFragmentViewModel by viewModels {
        // The view model is built by invoking a CallRecordsObserver with a SavedStateHandle and
        // casting the result. A result that is not a CallRecordsFragmentViewModel throws on first
        // access of viewModel.
        viewModelFactory { initializer { CallRecordsObserver(this@CallRecordsFragment, 1)(createSavedStateHandle()) as CallRecordsFragmentViewModel } }
    }
    internal var callType: Int? = null
    var adapter: CallRecordsAdapter? = null
    internal var callInfo: Member? = null
    internal var userId: String? = null
    private val searchActionListener = SearchActionListener(this, 0)
    private val backClickListener = CallRecordsClickListener(this, 0)
    private val allCallsClickListener = CallRecordsClickListener(this, 1)
    private val missedCallsClickListener = CallRecordsClickListener(this, 2)
    private val itemClickListener = CallRecordsClickListener(this, 3)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            val userId = getString(BUNDLE_E_USER_ID)
            // The user id is held only in a local here. callInfo stays null when there are no
            // arguments or no member is found, and loadCallRecords then shows the no-permission
            // dialog instead of loading.
            callInfo = MemberManager.getInstance().getMemberByUserId2(activity, userId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCallRecordListPageBinding.inflate(LayoutInflater.from(requireContext()), container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Undoes the registration made in onViewCreated, so onChange cannot call loadCallRecords
        // after the binding is cleared below.
        MessagePlusMainDaoHelper.getInstance(requireContext()).unregisterObserver(this)
        adapter = null
        binding = null
    }

    override fun onStart() {
        super.onStart()
        ActivityUtils.hideBottomNav(requireActivity())
        // post runs the runnable on the UI thread after the work already queued, not inside
        // onStart itself.
        binding!!.listView.post(
            SwitchRunnable(
                this@CallRecordsFragment,
                20
            )
        )
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linearLayoutManager = LinearLayoutManager(requireContext()).apply {
            this.orientation = RecyclerView.VERTICAL
        }

        binding!!.listView.apply {
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            // The divider is added only when the drawable resolves.
            ContextCompat.getDrawable(view.context, R.drawable.std_line).run {
                if (null != this) {
                    val decoration = DividerItemDecoration(activity, linearLayoutManager.orientation).apply {
                        setDrawable(this@run)
                    }
                    this@apply.addItemDecoration(decoration)
                }
            }
        }

        //Header
        binding!!.run {
            btnBack.setOnClickListener(backClickListener)
            allCallsButton.setOnClickListener(allCallsClickListener)
            missedCallsButton.setOnClickListener(missedCallsClickListener)
        }

        // The adapter shares this fragment's view model, and row taps go to the listener with code
        // 3.
        adapter = CallRecordsAdapter(requireContext(), viewModel).apply {
            this.itemClickListener = this@CallRecordsFragment.itemClickListener
        }
        binding!!.listView.adapter = adapter

        binding!!.apply {
            // All calls starts checked, so the first load requests type 1.
            allCallsButton.isChecked = true
            missedCallsButton.isChecked = false
        }

        //search
        binding!!.searchFilter.setOnEditorActionListener(searchActionListener)
        binding!!.searchFilter.setDrawableClickListener(MultiCallbackAdapter(this@CallRecordsFragment , 15))
        binding!!.searchFilter.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear icon is shown only while the box holds text.
                binding!!.searchFilter.drawbleCloseVisible(!(s == null || s.isEmpty()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        //message info
        MessagePlusMainDaoHelper.getInstance(requireContext()).registerObserver(this)

        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // never sees a cleared binding.
        viewModel.result.observe(
            viewLifecycleOwner,
            CallRecordsObserver(
                this@CallRecordsFragment,
                0
            )
        )
        // The collection runs in the view's scope and is cancelled with it.
        viewLifecycleOwner.lifecycleScope.launch {
            CallRecordsCreatedCollector(this@CallRecordsFragment).collect()
        }

        //RecordList
        loadCallRecords(requireContext(),true, true)

        ViewUtils.applyInsets(binding!!.root, 3, false)
    }

    /**
     * Does nothing but show a dialog when callInfo is null. Otherwise it calls reloadMsg before
     * requesting the list, then asks for type 1 when all calls is checked and type 2 otherwise,
     * for the member's userId. With showProgress true it hides both the list and the empty-state
     * text before showing the progress layout.
     */
    fun loadCallRecords(context: Context, showProgress: Boolean, search: Boolean) {
        callInfo?.let {
            if (showProgress) {
                binding!!.listView.visibility = View.GONE
                binding!!.tvNoData.visibility = View.GONE
                showProgress()
            }

            viewModel.reloadMsg()

            if (binding!!.allCallsButton.isChecked) {
                viewModel.getCallRecordList(context, 1, it.userId, search)
            } else {
                viewModel.getCallRecordList(context, 2, it.userId, search)
            }
        } ?: run {
            AlertDialog.Builder(activity).apply {
                // Not cancelable, so the dialog is left only through the confirm button, which is
                // handled by code 7.
                this.setCancelable(false)
                setTitle(R.string.MessagePlusMessage)
                setMessage(R.string.voip_no_call_permission)
                setPositiveButton(R.string.confirm, DialogClickDispatcher(this@CallRecordsFragment, 7))
                create()
                show()
            }
        }
    }

    /**
     * The confirm button has a null listener, so pressing it only dismisses the dialog.
     */
    fun showMessageDialog(message: String) {
        AlertDialog.Builder(context).apply {
            this.setCancelable(false)

            setTitle(R.string.MessagePlusMessage)
            setMessage(message)
            setPositiveButton(R.string.confirm, null)

            create()
            show()
        }
    }

    fun showProgress() {
        binding!!.progressLayout.visibility = View.VISIBLE
    }

    override fun onChange(tableName: String?) {
        // Changes to other tables are ignored. The reload shows no progress, and search is false
        // only when callType is 3, which includes passing true when callType is null.
        if (MessageTable.getTableName() == tableName) {
            // context is null once the fragment is detached, and the reload is skipped then.
            context?.let {
                loadCallRecords(it, false, callType != 3)
            }
        }
    }

    companion object {
        /**
         * Argument key read in onCreate to find the member whose calls are shown.
         */
        const val BUNDLE_E_USER_ID = "BUNDLE_E_USER_ID"
        const val TAG = "CallRecordsFragment"
    }
}
