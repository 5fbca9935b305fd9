/*
 * Searches the bulletins of one target, read from the fragment arguments, and shows them as a
 * paged list with a load-state footer. Tapping a result opens a detail pager on top. onCreate
 * registers a local broadcast receiver and onCreateView inflates the binding. onViewCreated wires
 * the list, the search field and the listeners, then starts the launchers that load the target and
 * the result count. onBulletinStateChanged applies the loaded target. performSearch reads
 * queryWord and starts a cancellable executor job whose pages arrive through
 * performUpdateCollector. The binding and adapter are nulled when the view goes, so later
 * callbacks must not rely on them.
 */
package com.ixvinix.talrenor.ui.bulletin.fragment

import android.app.AlertDialog
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import android.widget.Toast
import callbacks.PermissionRequester
import app.broadcast.listener.ChatRoom as DispatchCallback
import app.bulletin.Bulletin
import app.bulletin.handlers.BulletinSearchCountLauncher
import app.bulletin.handlers.BulletinSearchExecutor
import app.bulletin.handlers.BulletinSearchTargetLauncher
import app.bulletin.handlers.SearchListResultAction
import app.chatroom.callback.SearchActionListener
import extensions.FragmentArgs
import ui.ViewUtils
import app.fans.handlers.ClickDispatcher
import app.messaging.AppEventReceiver
import app.util.CommonUtils2
import com.talrenor.R
import com.talrenor.databinding.FragmentBulletinSearchListBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.bulletin.adapter.BulletinSearchListAdapter
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinSearchListFragmentViewModel
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseAddressBookFooter
import com.ixvinix.talrenor.ui.group.component.GroupObject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The fragment is hidden rather than removed when a result opens, so it keeps its view and search
 * state for when the user returns.
 */
class BulletinSearchListFragment : Fragment()
{
    companion object
    {
        // Argument key under which the caller passes the target id; itemClickListener passes the
        // same literal on to the detail fragment.
        const val BUNDLE_KEY_TARGET_ID = "bundle_key_target_id"

        // Broadcast action this fragment listens for from onCreate until onDestroy.
        const val ACTION_BULLETIN_MODIFY_BROADCAST_RECEIVER = "action_bulletin_modify_broadcast_receiver"
    }

    private val tagName = BulletinSearchListFragment::class.java.simpleName

    /**
     * Read from the arguments on access, so the fragment must be created with this key set.
     */
    val targetId: String by FragmentArgs.argument(this, BUNDLE_KEY_TARGET_ID)

    /**
     * Both values are built on first access and cast from the action's result, so the action must
     * return an Int here and a Toast below.
     */
    val highlightColor by lazy { SearchListResultAction(this, 0).invoke() as Int }
    val noResultToast  by lazy { SearchListResultAction(this, 1).invoke() as Toast }

    /**
     * Null before onCreateView and after onDestroyView; the many !! uses assume the view exists.
     */
    internal var binding    : FragmentBulletinSearchListBinding?  = null
    val vm                 : BulletinSearchListFragmentViewModel by viewModels ()
    var groupObject        : GroupObject?                     = null

    private var broadcastReceiver: AppEventReceiver?  = null
    var adapter                  : BulletinSearchListAdapter?  = null
    /**
     * Holds only the latest search so a new query or view teardown can cancel it.
     */
    private var searchJob        : Job? = null
    var queryWord                : String?  = null
    /**
     * Cleared whenever a search runs.
     */
    var needsRefresh             : Boolean  = false
    /**
     * Marks a search to run the next time the fragment is shown.
     */
    internal var pendingSearch    : Boolean  = false

    /** A search has run, so an empty result is news to the user. */
    val hasSearched: Boolean
        get() = queryWord != null

    override fun onCreate( savedInstanceState: Bundle? )
    {
        super        . onCreate ( savedInstanceState )
        LogUtil      . debugDate()
        val filter = IntentFilter ( ACTION_BULLETIN_MODIFY_BROADCAST_RECEIVER )
                            // Kept in a field so onDestroy can unregister the same instance.
                            broadcastReceiver = AppEventReceiver( this, 3 )
        LocalBroadcastManager.getInstance(
        requireActivity()     ).registerReceiver(broadcastReceiver!!, filter)
    }

    override fun onCreateView(
        inflater          : LayoutInflater,
        container         : ViewGroup?    ,
        savedInstanceState: Bundle?
                             ): View
    {
        val localBinding   = FragmentBulletinSearchListBinding .inflate ( inflater     , container     , false  )
        binding = localBinding
        return localBinding.root
    }

    override fun onDestroy()
    {
        super.onDestroy ()
        broadcastReceiver?.let {
            // Unregistered in onDestroy, not onDestroyView, matching the onCreate registration, so
            // broadcasts still arrive while the view is gone.
            LocalBroadcastManager   . getInstance(requireActivity()).unregisterReceiver(it)
        }
    }

    override fun onDestroyView()
    {
        super           . onDestroyView()
        // Stops result delivery before the adapter and binding it writes to are released.
        searchJob?.       cancel()
        adapter?.         release()
        adapter                 = null
        binding                 = null
    }

    override fun onHiddenChanged(hidden: Boolean)
    {
        super.onHiddenChanged(hidden)
        LogUtil.logDebug(tagName, "onHiddenChanged: $hidden")

        // A search requested while hidden is deferred to here, and the flag is reset so it runs
        // once.
        if (!hidden && pendingSearch)
        {
            performSearch()
            pendingSearch = false
        }
    }

    override fun onViewCreated( view: View, savedInstanceState: Bundle? )
    {
        super.onViewCreated     ( view, savedInstanceState )
        val layoutManager = LinearLayoutManager           ( activity )
        layoutManager.orientation         = LinearLayoutManager.VERTICAL
        binding!!.bulletinList   .layoutManager           = layoutManager
        // Row changes are then assumed not to resize the list itself.
        binding!!.bulletinList   .setHasFixedSize         ( true )
        val divider       = DividerItemDecoration         ( activity, DividerItemDecoration.VERTICAL )
        // If the drawable is missing, the divider keeps its default look.
        ContextCompat       .getDrawable                  ( view.context, R.drawable.std_line )?.let { divider.setDrawable(it) }
        binding!!.bulletinList   .addItemDecoration       ( divider )
        binding!!.backButton     .setOnClickListener      (backClickListener)
        binding!!.searchEditor   .addTextChangedListener  ( searchEditorTextWatcher )
        // Clear icon empties the search field
        binding!!.searchEditor   .setDrawableClickListener { binding!!.searchEditor.setText("") }
        binding!!.searchEditor   .setOnEditorActionListener( editorActionListener )
        adapter                  = BulletinSearchListAdapter( view.context )
        adapter!!.setOnItemClickListener(itemClickListener)
        // The wrapped adapter goes to the list, while the field keeps the inner one for submitData
        // and load-state listening.
        binding!!.bulletinList   .adapter                 = adapter?.withLoadStateFooter(EnterpriseAddressBookFooter())
        // Both launchers run in the view lifecycle scope, so they stop with the view.
        viewLifecycleOwner.lifecycleScope.launch { BulletinSearchTargetLauncher(this@BulletinSearchListFragment).start() }
        viewLifecycleOwner.lifecycleScope.launch { BulletinSearchCountLauncher(this@BulletinSearchListFragment).start() }
        // Load-state changes, such as an empty result after a search, go to listenerAction.
        adapter?.addLoadStateListener { listenerAction(it) }
        ViewUtils               . applyTopInset(binding!!.root, 3, false)
    }

    /**
     * With a group, the title uses its name and the watermark uses its enterprise account.
     * Otherwise it falls back to the member's display name and user id, then to an empty title.
     */
    fun onBulletinStateChanged(state: BulletinSearchListFragmentViewModel.BulletinState)
    {
        LogUtil.logDebug(tagName, "onBulletinStateChanged: ${state.javaClass.simpleName}")
        when (state)
        {
            is BulletinSearchListFragmentViewModel.BulletinState.LoadTargetDataSuccess ->
            {
                groupObject = state.groupObject
                val eaMember = state.eaMember
                binding!!.titleTextView.text = groupObject?.groupName ?: eaMember?.getDisplayName() ?: ""
                val group = groupObject
                if (group != null)
                {
                    // The adapter only gets an enterprise account in the group case.
                    binding!!.maskView.applyWatermark(binding!!.root, group.enterpriseAccount, null)
                    adapter?.setEnterpriseAccount(groupObject?.enterpriseAccount)
                }
                else if (eaMember != null)
                {
                    binding!!.maskView.applyWatermark(binding!!.root, eaMember.userId, null)
                }
            }
            is BulletinSearchListFragmentViewModel.BulletinState.GroupAlreadyNotIn ->
            {
                val text = state.text
                val context = activity
                // Without an attached activity the notice is skipped.
                if (context != null)
                {
                    val builder = AlertDialog.Builder(context)
                    builder.setTitle(R.string.MessagePlusMessage)
                    builder.setMessage(text)
                    // The dialog can't be dismissed without the button, so the user must leave the
                    // screen.
                    builder.setCancelable(false)
                    builder.setPositiveButton(context.getString(R.string.confirm)) { _, _ ->
                        parentFragmentManager.popBackStack()
                    }
                    builder.create().show()
                }
            }
        }
    }

    //region Search
    fun performSearch()
    {
        // Hides the keyboard first, so it closes even when no query is set and the call returns
        // early.
        CommonUtils2.hideKeyboardForView ( activity, binding!!.searchEditor )
        needsRefresh = false

        val word = queryWord ?: return

        // The last flag tells the view model whether the target is a group. It stays false until
        // LoadTargetDataSuccess has set groupObject.
        vm             .getSearchTotalCount(requireContext(), targetId, word,1,groupObject != null)

        // Cancels the previous query's job so its pages can't overwrite the new results.
        searchJob?.cancel(null)
        // Uses the fragment's scope, not the view's, which is why onDestroyView cancels the job
        // explicitly.
        searchJob = lifecycleScope.launch {
            BulletinSearchExecutor(this@BulletinSearchListFragment, word).execute()
        }
    }

    private val listenerAction = DispatchCallback(this, 12)

    /** Shows a page of the current search's results. */
    suspend fun performUpdateCollector(data: PagingData<Bulletin>) {
        // After onDestroyView the adapter is null, so late pages are dropped.
        adapter?.submitData(data)
    }
    //endregion

    //region Listener
    //region backClickListener
    private val backClickListener = ClickDispatcher(this, 20)
    //endregion

    //region SearchEditor
    private val searchEditorTextWatcher = object : TextWatcher
    {
        override fun beforeTextChanged(     p0: CharSequence?,  p1: Int,   p2: Int,    p3: Int) { }
        override fun     onTextChanged(     p0: CharSequence?,  p1: Int,   p2: Int,    p3: Int) { }
        override fun  afterTextChanged(     p0: Editable?)
        {
            // Works on the trimmed text, so leading or trailing spaces don't count toward showing
            // the clear icon.
            p0.toString()  .trim()
                                      .let {
                                      binding!!
                                 .searchEditor
                                 .drawbleCloseVisible( it.length > 1 )
            }
        }
    }
    //endregion

    private val editorActionListener = SearchActionListener(this, 5)
    /**
     * Opens the detail pager for the tapped result and passes on the query word, which may be
     * null.
     */
    private val itemClickListener = object : BulletinSearchListAdapter.OnItemClickListener
    {
        override fun onItemClick(index: Int, bulletin: Bulletin)
        {
            LogUtil.debugDate()
            val bundle = Bundle().apply {
                this.putString  ( "bundle_key_target_id"           , targetId                                                    )
                this.putInt     ( "bundle_key_bulletin_id"         , bulletin.id                                                 )
                // Update time is passed as a year-to-second digit string in the given pattern.
                this.putString  ( "bundle_key_bulletin_update_time", PermissionRequester.formatDate(bulletin.updateTime,"yyyyMMddHHmmss") )
                this.putString  ( "bundle_key_query_word"          , queryWord                                                   )
            }

            // Hides this fragment instead of replacing it, so onHiddenChanged fires when the user
            // comes back.
            CommonUtils2.addFragmentWithHide(
                parentFragmentManager,
                this@BulletinSearchListFragment,
                BulletinInfoPagerFragment() ,
                R.id.fragmentArea,
                bundle,
                emptyList()
            )
        }
    }
    //endregion
}
