/*
 * Shows a searchable contact list in a RecyclerView backed by ContactListFragmentViewModel, and
 * starts a one-time contact sync when a permission callback succeeds. The view binding exists only
 * between onCreateView and onDestroyView, so every binding!! access depends on running inside that
 * window. Search text, initial setup and reloadContactList all load data through
 * viewModel.loadContactList, and the results come back through LiveData observers. Clicks and
 * observed values are sent to shared ContactListClickListener and ContactListObserver classes,
 * each built with an integer that picks its role. startSync first runs the sync animation and
 * blocks the sync icon and import button, then launches the work in the application scope.
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import callbacks.ListRequestListener
import app.callbacks.FunctionObserver
import app.friend.ui.ContactListClickListener
import app.friend.ui.ContactListObserver
import app.util.ActivityUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.talrenor.databinding.FragmentContactListBinding
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.component.MPAnimation
import com.ixvinix.talrenor.ui.friend.adapter.ContactListAdapter
import com.ixvinix.talrenor.ui.friend.component.SyncFriendWorkerHelper
import com.ixvinix.talrenor.ui.friend.viewmodel.ContactListFragmentViewModel
import com.ixvinix.talrenor.ui.state.SyncFriendData
import com.ixvinix.talrenor.ui.voip.component.NewCall
import com.ixvinix.talrenor.preference.RegisterPreferences
import ui.ViewUtils
import coroutine.DefaultDispatcherProvider as OneTimeWorkAction

class ContactListFragment : Fragment() {
    val syncWorkerHelper: SyncFriendWorkerHelper = SyncFriendWorkerHelper()
    /**
     * Read from the arguments in onCreate; stays null when there are no arguments or the key is
     * missing.
     */
    var newCall: NewCall? = null

    /**
     * Non-null only from onCreateView until onDestroyView sets it back to null.
     */
    var binding: FragmentContactListBinding? = null
    /**
     * Trimmed search text, written by afterTextChanged; null until the first edit, so the first
     * load from onViewCreated passes null.
     */
    private var searchKeyword: String? = null
    var adapter: ContactListAdapter? = null

    val viewModel by viewModels<ContactListFragmentViewModel>()
    /**
     * The same listener class is used for four views: 0 for list items through the adapter, 1 for
     * the import button, 2 for the sync icon and 3 for the close button.
     */
    private val itemListener: ContactListClickListener = ContactListClickListener(this, 0)
    private val turnOnImportClickListener: ContactListClickListener = ContactListClickListener(this, 1)
    private val syncContactListOnClickListener: ContactListClickListener = ContactListClickListener(this, 2)
    private val closeClickListener: ContactListClickListener = ContactListClickListener(this, 3)


    fun reloadContactList() {
        // Locks on the fragment so the empty-filter check and the load happen as one step for
        // concurrent callers.
        synchronized(this) {
            // while a keyword is entered, the search watcher does the loading
            if (!TextUtils.isEmpty(binding!!.searchFilter.text)) {
                return
            }
            // Reached only with an empty filter, so the keyword is null (never edited) or an empty
            // string (cleared).
            viewModel.loadContactList(requireContext(), searchKeyword)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(TAG, "onCreate")
        val args = arguments
        if (args != null) {
            newCall = args.getParcelable(BUNDLE_NEW_CALL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtil.log(TAG, "onCreateView")
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        binding = FragmentContactListBinding.inflate(LayoutInflater.from(context), container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log(TAG, " onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.log(TAG, "onDestroyView")
        CommonUtils2.hideKeyboard(activity)
        if (adapter != null) {
            // The adapter is dropped together with the binding, so the next onViewCreated builds a
            // fresh one for the new view.
            adapter!!.release()
            adapter = null
        }
        binding = null
    }

    override fun onPause() {
        super.onPause()
        LogUtil.log(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log(TAG, "onResume")
        // Runs on every resume, so the bottom navigation stays hidden after returning from another
        // screen.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log(TAG, "onStart")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.log(TAG, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.log(TAG, "onViewCreated")

        binding!!.syncContactImageView.setOnClickListener(syncContactListOnClickListener)
        binding!!.searchFilter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Input "  ab " becomes "ab"; whitespace-only input becomes "" and hides the clear
                // icon.
                searchKeyword = s.toString().trim()
                viewModel.loadContactList(requireContext(), searchKeyword)
                binding!!.searchFilter.drawbleCloseVisible(!searchKeyword.isNullOrEmpty())
            }
        })

        binding!!.btnTurnOnImport.setOnClickListener(turnOnImportClickListener)
        binding!!.closeButton.setOnClickListener(closeClickListener)

        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding!!.listView.layoutManager = layoutManager
        binding!!.listView.setHasFixedSize(true)
        val dividerItemDecoration =
            DividerItemDecoration(activity, layoutManager.orientation)
        val line = activity?.let { ContextCompat.getDrawable(it, R.drawable.std_line) }
        // The divider is added only when the drawable resolves, which needs an attached activity;
        // otherwise the list has no dividers.
        if (line != null) {
            dividerItemDecoration.setDrawable(line)
            binding!!.listView.addItemDecoration(dividerItemDecoration)
        }

        adapter = ContactListAdapter(
            view.context,
            viewLifecycleOwner,
            viewModel,
            itemListener
        )
        binding!!.listView.adapter = adapter
        // INVISIBLE rather than GONE keeps the icon's layout space when sync consent is missing.
        binding!!.syncContactImageView.visibility =
            if (RegisterPreferences.getInstance(activity).isAgreeSyncContact) View.VISIBLE else View.INVISIBLE

        // Loads before the observers are attached; LiveData still delivers the latest value once
        // they observe.
        reloadContactList()
        // Tied to viewLifecycleOwner, so these observers are removed when the view is destroyed
        // and added again for each new view.
        SyncFriendData.state.observe(viewLifecycleOwner,
            FunctionObserver(ContactListObserver(this, 0), 4)
        )
        viewModel.loadState.observe(viewLifecycleOwner,
            FunctionObserver(ContactListObserver(this, 1), 4)
        )
        viewModel.contactList.observe(viewLifecycleOwner,
            FunctionObserver(ContactListObserver(this, 2), 4)
        )
        viewModel.queryOperatorData(view.context)
        ViewUtils.applyInsets(binding!!.root, 3, false)
    }

    private fun startSync() {
        showSyncAnimation()
        // Uses the application scope, not the view lifecycle, so leaving the screen does not stop
        // the launch.
        syncWorkerHelper.executeOneTimeWork(MPlusApplication.appScope, OneTimeWorkAction(1), requireContext(), null)
    }

    fun showSyncAnimation() {
        MPAnimation.rotate(activity, binding!!.syncContactImageView, MPAnimation.ROTATE_BEGIN)
        binding!!.syncContactImageView.isClickable = false
        binding!!.btnTurnOnImport.isEnabled = false
    }

    /**
     * A successful permission request starts the sync; failure and redirection to settings do
     * nothing.
     */
    class SyncContactPermissionCallback(private val fragment: ContactListFragment) : ListRequestListener {

        override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
            fragment.startSync()
        }

        override fun onRequestFailed(failedList: List<String>) {}
        override fun onGotoSetPermission() {}
    }

    class TurnOnImportPermissionCallback(private val fragment: ContactListFragment) : ListRequestListener {
        override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
            // Clearing the text triggers afterTextChanged, which reloads the list with an empty
            // keyword before the sync starts.
            fragment.binding!!.searchFilter.setText(null)
            fragment.startSync()
        }

        override fun onRequestFailed(failedList: List<String>) {
        }

        override fun onGotoSetPermission() {}
    }

    companion object {
        /**
         * Key under which callers pass the NewCall parcelable in the fragment arguments.
         */
        const val BUNDLE_NEW_CALL: String = "BUNDLE_NEW_CALL"
        const val TAG: String = "ContactListFragment"
    }
}
