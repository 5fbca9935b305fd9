/*
 * Shows search results for chat rooms and messages matching a typed query in one RecyclerView.
 * Text from the filter field reaches viewModel.setQuery through afterTextChanged and applyQuery,
 * or through the keyboard's search action. Two paging adapters, a "searching" row and a footer are
 * chained in one ConcatAdapter. The sticky-header callbacks map flat list positions back to the
 * wrapped adapters. Database change callbacks only set flags, and the affected adapter refreshes
 * on the next onStart; the observer is registered in onCreate and removed in onDestroy, while the
 * binding exists only between onCreateView and onDestroyView.
 */
package com.ixvinix.talrenor.ui.chatlist.fragment

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Pair
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.divider.MaterialDividerItemDecoration
import com.talrenor.R
import com.talrenor.databinding.FragmentChatRoomSearchResultPageBinding
import com.ixvinix.talrenor.dao.main.DataBaseChangeObserver
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper
import com.ixvinix.talrenor.dbinfo.main.ChatRoomTable
import com.ixvinix.talrenor.dbinfo.main.MessageTable
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomSearchResultPagingAdapter
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomSearchResultModel
import com.ixvinix.talrenor.ui.chatlist.vm.ChatRoomSearchResultViewModel
import com.ixvinix.talrenor.ui.chatroom.component.StickHeaderItemDecoration
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment

import app.loadstate.FooterLoadStateAdapter
import app.collation.LazyFactory
import app.chatlist.callbacks.ChatRoomSearchResultClickHandler
import app.chatlist.callbacks.ChatRoomSearchResultLambda
import app.chatlist.callbacks.ChatRoomSearchLifecycleJob
import app.share.SavedStateViewModelProviderFactory
import app.util.ActivityUtils
import app.util.AppUtils
import app.util.CommonUtils2
import app.dialog.DialogHelper
import ui.ViewUtils
import contextmenu.ViewContextMenuInfo
import android.view.inputmethod.EditorInfo
import kotlinx.coroutines.launch

/**
 * Acts as its own text watcher for the filter field, as the sticky-header source for
 * StickHeaderItemDecoration, and as a database table observer.
 */
class ChatRoomSearchResultListFragment : MemoryDumpFragment(), TextWatcher,
    StickHeaderItemDecoration.StickyHeaderInterface, DataBaseChangeObserver {
    /**
     * Created lazily on first access, so it must not be touched before the fragment is attached;
     * the factory receives this fragment and a ChatRoomSearchResultLambda built with tag 2.
     */
    val viewModel by viewModels<ChatRoomSearchResultViewModel>(
        factoryProducer = { SavedStateViewModelProviderFactory(this, ChatRoomSearchResultLambda(this, 2)) }
    )
    /**
     * Filled from the arguments in onCreate and overwritten by applyQuery, even when the query is
     * then rejected as too long; onViewCreated puts it back into the field and searches with it.
     */
    private var queryWords: String? = null
    var serviceCircleManagerId: String? = null
    var isFromFansChatRoom: Boolean = false
    var binding: FragmentChatRoomSearchResultPageBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because binding is null outside
     * that window.
     */
    val vb: FragmentChatRoomSearchResultPageBinding
        get() = binding!!
    /**
     * Every load state change of the chat-room results is forwarded to a
     * ChatRoomSearchResultLambda with tag 0; the message adapter below uses tag 1.
     */
    val chatRoomAdapter =
        ChatRoomSearchResultPagingAdapter(ChatRoomSearchResultClickHandler(this)).apply {
            val listener = ChatRoomSearchResultLambda(this@ChatRoomSearchResultListFragment, 0)
            addLoadStateListener { listener(it) }
        }
    val messageAdapter =
        ChatRoomSearchResultPagingAdapter(ChatRoomSearchResultClickHandler(this)).apply {
            val listener = ChatRoomSearchResultLambda(this@ChatRoomSearchResultListFragment, 1)
            addLoadStateListener { listener(it) }
        }

    val footerAdapter = FooterLoadStateAdapter(null)

    /**
     * A row showing the "searching" text with 28 dp of padding above and below, placed between the
     * chat-room and message results.
     */
    val searchingHeaderAdapter = FooterLoadStateAdapter(R.string.searching).apply {
        paddingTop = LazyFactory.dpToPx(28)
        paddingBottom = LazyFactory.dpToPx(28)
    }

    private var progressDialog: ProgressDialog? = null
    /**
     * Set by onChange when a table changes, and cleared only when onStart refreshes the matching
     * adapter.
     */
    private var isChatRoomChanged = false
    private var isMessageChanged = false
    /**
     * While true, onStart skips the pending refreshes but keeps both flags set, so the refresh
     * runs on a later onStart.
     */
    var isLoadingPaused = false
    /**
     * The order fixes the flat positions: chat rooms first, then the searching row, then messages,
     * then the footer; getHeaderPositionForItem depends on this order when it sums item counts.
     */
    val concatAdapter =
        ConcatAdapter(chatRoomAdapter, searchingHeaderAdapter, messageAdapter, footerAdapter)

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    /**
     * Trims every character up to and including space from both ends, so "  a " becomes "a"; the
     * clear icon shows only for two or more remaining characters, so here it stays hidden.
     */
    override fun afterTextChanged(s: Editable) {
        val text = s.toString().trim { it <= ' ' }
        vb.listFilter.drawbleCloseVisible(text.length > 1)
        applyQuery(text)
    }

    /**
     * Does nothing without a host activity, and silently swallows any exception. Text from the
     * search action arrives untrimmed, so spaces count toward the limit.
     */
    fun applyQuery(text: String) {
        try {
            LogUtil.d()
            val activity = activity
            if (activity != null) {
                queryWords = text
                // Queries longer than 30 characters are rejected with an alert
                if ((text?.length ?: 0) > 30) {
                    // On rejection the view-model query is not changed, so the previous results
                    // stay on screen while the alert is shown.
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle(R.string.app_name)
                    builder.setMessage(R.string.exceedSearchUpperLimit)
                    DialogHelper.setPositiveButton(builder, R.string.confirm)
                    builder.create().show()
                    return
                }
                // If the view is gone, the text is kept only in queryWords, and onViewCreated
                // applies it later.
                if (!isDetached) {
                    if (binding != null) {
                        viewModel.setQuery(text)
                    }
                }
            }

        } catch (exception: Exception) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout must contain backButton; the !! throws otherwise.
        view.findViewById<Button>(R.id.backButton)!!.setOnClickListener(backButtonListener)
        // The watcher is added before setText further down, so restoring the saved text also runs
        // afterTextChanged and applyQuery.
        vb.listFilter.addTextChangedListener(this)
        vb.listFilter.setDrawableClickListener(drawableClickListener)
        vb.listFilter.setOnEditorActionListener(editorActionListener)

        vb.rvSearchResult.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        vb.rvSearchResult.adapter = concatAdapter

        val dividerItemDecoration =
            MaterialDividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL)
        // No divider is drawn after the last row.
        dividerItemDecoration.isLastItemDecorated = false
        dividerItemDecoration.dividerThickness = LazyFactory.dpToPx(1)
        dividerItemDecoration.setDividerColorResource(
            requireContext(),
            R.color.list_divider
        )
        vb.rvSearchResult.addItemDecoration(dividerItemDecoration)
        // This decoration calls back into isHeader, getHeaderLayout, bindHeaderData,
        // shouldDrawHeaderForItemPosition and getHeaderPositionForItem below.
        vb.rvSearchResult.addItemDecoration(StickHeaderItemDecoration(this))
        // Long-pressing a row opens the menu built in onCreateContextMenu, and only
        // ViewContextMenuInfo is handled there.
        registerForContextMenu(vb.rvSearchResult)

        viewLifecycleOwner.lifecycleScope.launch { ChatRoomSearchLifecycleJob(this@ChatRoomSearchResultListFragment).start() }

        vb.listFilter.setText(queryWords)
        searchByQueryWords(queryWords)
        vb.watermarkView.applyWatermark(view, null, null)
        ViewUtils.applyWindowInsets(vb.root, 3, false)
        // isFocusPending starts true and is cleared here, so the keyboard is raised only the first
        // time a view is created, not when the view is rebuilt after returning from a chat room.
        if (isFocusPending) {
            focusSearchEditor()
            isFocusPending = false
        }
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        view: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        // The menu is built only for a chat-room child row that has no message result; pin or
        // unpin shows whichever is opposite to the current state, and the read/unread items are
        // always removed.
        LogUtil.d()
        super.onCreateContextMenu(menu, view, menuInfo)
        if (menuInfo == null) {
            return
        }
        if (menuInfo is ViewContextMenuInfo) {
            val position = menuInfo.position
            val result = resolveAdapterPosition(concatAdapter, position)
            val adapter = result.first
            // Resolves the flat position to the wrapped adapter and an index inside it; the index
            // is cast because resolveAdapterPosition returns an untyped Pair.
            val subItemPosition = result.second as Int
            val item = if (adapter is ChatRoomSearchResultPagingAdapter) {
                adapter.snapshot()[subItemPosition]
            } else {
                null
            }
            // A null snapshot entry, such as an unloaded placeholder, or a header model fails this
            // cast, so no menu is shown.
            val model = item as? ChatRoomSearchResultModel.Child
            val chatRoom = model?.chatRoom
            if (model == null || chatRoom == null || model.isHasMessageResult()) {
                return
            }
            requireActivity().menuInflater.inflate(R.menu.context_menu_chat_room_list, menu)
            if (chatRoom.pinned) {
                menu.removeItem(R.id.menu_pin)
            } else {
                menu.removeItem(R.id.menu_unpin)
            }
            menu.removeItem(R.id.menu_read_marker)
            menu.removeItem(R.id.menu_unread_marker)
        }
    }


    /**
     * Re-resolves the long-pressed row from its position. It returns true for every
     * ViewContextMenuInfo, even an unknown item id or a row without a chat room, and returns false
     * only for other menu info types.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val menuInfo = item.menuInfo
        if (menuInfo is ViewContextMenuInfo) {
            val position = menuInfo.position
            val result = resolveAdapterPosition(concatAdapter, position)
            val adapter = result.first
            val subItemPosition = result.second as Int
            val subItem = if (adapter is ChatRoomSearchResultPagingAdapter) {
                adapter.snapshot()[subItemPosition]
            } else null
            val chatRoom = (subItem as? ChatRoomSearchResultModel.Child)?.chatRoom
            if (chatRoom == null) {
                LogUtil.d()
                return true
            }
            LogUtil.d()
            if (item.itemId == R.id.menu_delete) {
                // When AppUtils.waitUntilAppVisible returns false, a noNetwork alert is shown
                // instead of the delete confirmation.
                if (!AppUtils.waitUntilAppVisible(requireContext())) {
                    val hostActivity = activity
                    if (hostActivity != null) {
                        val builder = AlertDialog.Builder(hostActivity)
                        builder.setTitle(R.string.app_name)
                        builder.setMessage(R.string.noNetwork)
                        DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
                        return true
                    }
                    return true
                }
                val hostActivity = activity
                if (hostActivity != null) {
                    val builder = AlertDialog.Builder(hostActivity)
                    builder.setTitle(R.string.app_name)
                    builder.setMessage(R.string.deleteRoomConfirm)
                    DialogHelper.setNegativeButton(builder, R.string.cancel, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    // The room is deleted only when the user confirms; cancel just dismisses the
                    // dialog.
                    DialogHelper.setPositiveButton(builder, R.string.confirm, DialogInterface.OnClickListener { _, _ -> viewModel.deleteChatRoom(chatRoom) })
                    builder.create().show()
                    return true
                }
                return true
            } else {
                if (item.itemId == R.id.menu_pin) {
                    viewModel.pinChatRoom(chatRoom, true)
                    return true
                }
                if (item.itemId == R.id.menu_unpin) {
                    viewModel.pinChatRoom(chatRoom, false)
                    return true
                }
                return true
            }

        } else {
            LogUtil.d()
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapters are released first, while vb is still valid for removing the watcher; once
        // binding is null, vb throws.
        chatRoomAdapter.release()
        messageAdapter.release()
        vb.listFilter.removeTextChangedListener(this)
        binding = null
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate. If no context is left, the call is skipped.
        context?.let {
            MessagePlusMainDaoHelper.getInstance(it).unregisterObserver(this)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        ActivityUtils.hideBottomNav(requireActivity())
        // The decode threads paused in onPause are restarted here.
        chatRoomAdapter.resumeDecodeThread()
        messageAdapter.resumeDecodeThread()
    }

    override fun onStart() {
        super.onStart()
        if (!isLoadingPaused) {
            // Table changes seen while the fragment was stopped are applied here with one refresh
            // per changed adapter, not one per change.
            if (isChatRoomChanged) {
                chatRoomAdapter.refresh()
                isChatRoomChanged = false
            }
            if (isMessageChanged) {
                messageAdapter.refresh()
                isMessageChanged = false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        chatRoomAdapter.pauseDecodeThread()
        messageAdapter.pauseDecodeThread()
    }

    override fun onStop() {
        super.onStop()
        // onStop runs before onDestroyView, so binding is still set here.
        CommonUtils2.hideKeyboardForView(requireActivity(), binding!!.listFilter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentChatRoomSearchResultPageBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments are read before observer registration; a missing key gives a null query,
        // false, and a null manager id.
        arguments?.let { args ->
            queryWords = args.getString(BUNDLE_KEY_QUERY_WORDS)
            isFromFansChatRoom = args.getBoolean(BUNDLE_KEY_IS_FROM_FANS_CHATROOM, false)
            serviceCircleManagerId = args.getString(BUNDLE_KEY_SERVICE_CIRCLE_MANAGER_ID)
        }
        MessagePlusMainDaoHelper.getInstance(requireContext()).registerObserver(this)
    }

    /**
     * Uses the same guard as applyQuery but without the length limit or the exception catch.
     */
    private fun searchByQueryWords(queryWords: String?) {
        LogUtil.d()
        if (!isDetached && binding != null) {
            viewModel.setQuery(queryWords)
        }
    }

    fun focusSearchEditor() {
        vb.listFilter.setCursorVisible(true)
        CommonUtils2.showSoftKeyboard(requireActivity(), vb.listFilter)
    }

    /**
     * One dialog is created lazily and reused for every later show.
     */
    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(requireActivity())
            progressDialog?.setMessage(getString(R.string.proccessing))
        }
        progressDialog!!.show()
    }

    fun closeProgressDialog() {
        progressDialog?.dismiss()
    }

    /**
     * Group rooms are opened by "group_id", one-to-one rooms by "chat_room_id"; both replace the
     * content of R.id.fragmentArea with ChatRoomFragment and pass back_to_mode 3.
     */
    fun openGroupChatRoom(groupId: String) {
        val bundle = bundleOf("group_id" to groupId, "back_to_mode" to 3)
        CommonUtils2.openFragment(
            parentFragmentManager,
            ChatRoomFragment::class.java,
            R.id.fragmentArea,
            bundle
        )
    }

    fun openP2pChatRoom(chatRoomId: String) {
        val bundle = Bundle()
        bundle.putString("chat_room_id", chatRoomId)
        bundle.putInt("back_to_mode", 3)
        CommonUtils2.openFragment(
            parentFragmentManager,
            ChatRoomFragment::class.java,
            R.id.fragmentArea,
            bundle
        )
    }

    /**
     * A row counts as a header whenever its wrapped adapter reports view type 0, whichever adapter
     * that is.
     */
    override fun isHeader(itemPosition: Int): Boolean {
        val result = concatAdapter.getWrappedAdapterAndPosition(itemPosition)
        return (result.first.getItemViewType(result.second as Int)) == 0
    }

    override fun getHeaderLayout(headerPosition: Int): Int {
        val result = concatAdapter.getWrappedAdapterAndPosition(headerPosition)
        if (result.first.getItemViewType(result.second as Int) == 0) {
            return R.layout.adapter_group_friendlist
        } else {
            return R.layout.adapter_child_chat_room_search_list
        }

    }

    /**
     * Sets the title to the label followed by the child count in brackets, so a chat-room header
     * with childCount 3 shows the chatRoom text then "(3)". Positions past the end and non-paging
     * adapters are ignored.
     */
    override fun bindHeaderData(header: View?, headerPosition: Int) {
        header ?: return
        if (concatAdapter.itemCount > headerPosition) {
            val result = concatAdapter.getWrappedAdapterAndPosition(headerPosition)
            val adapter = result.first
            val subItemPosition = result.second as Int
            (adapter as? ChatRoomSearchResultPagingAdapter)?.let {
                val item = it.snapshot()[subItemPosition]
                when (item) {
                    is ChatRoomSearchResultModel.HeaderChatRoom -> {
                        header.resources.getString(R.string.chatRoom).let { groupName ->
                            "$groupName(${item.childCount})".let { title ->
                                header.findViewById<TextView>(R.id.title)!!.text =
                                    title
                            }
                        }
                    }

                    is ChatRoomSearchResultModel.HeaderMessage -> {
                        header.resources.getString(R.string.message).let { groupName ->
                            "$groupName(${item.childCount})".let { title ->
                                header.findViewById<TextView>(R.id.title)!!.text =
                                    title
                            }
                        }
                    }

                    else -> Unit
                }
            }
        }
    }

    /**
     * Sticky headers are drawn only over rows from the two paging adapters, never over the
     * searching row or the footer.
     */
    override fun shouldDrawHeaderForItemPosition(itemPosition: Int): Boolean {
        if (concatAdapter.itemCount <= itemPosition) {
            return false
        }
        val result = concatAdapter.getWrappedAdapterAndPosition(itemPosition)
        val adapter = result.first
        return adapter is ChatRoomSearchResultPagingAdapter
    }

    /**
     * Holds the last result of getHeaderPositionForItem, which overwrites it on every call.
     */
    private var stickyHeaderPosition: Int = 0
    /**
     * For a non-header row, returns the first flat position of the wrapped adapter that holds it.
     * For example, with 5 chat-room rows and 1 searching row, any message row maps to 5 + 1 = 6.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        if (isHeader(itemPosition)) {
            stickyHeaderPosition = itemPosition
        } else {
            var startPosition = 0
            val result = concatAdapter.getWrappedAdapterAndPosition(itemPosition)
            val index = concatAdapter.adapters.indexOf(result.first)
            for (i in 0 until index) {
                val adapter = concatAdapter.adapters[i]
                startPosition += adapter.itemCount
            }
            stickyHeaderPosition = startPosition
        }
        return stickyHeaderPosition
    }

    /**
     * Only the chat-room and message tables set a flag; other names and null are ignored until
     * onStart acts on the flags.
     */
    override fun onChange(tableName: String?) {
        if (tableName == ChatRoomTable.getTableName()) {
            isChatRoomChanged = true
        } else if (tableName == MessageTable.getTableName()) {
            isMessageChanged = true
        }
    }

    private var isFocusPending = true
    private val backButtonListener = View.OnClickListener {
        // The pop happens only while the fragment is attached to an activity.
        if (activity != null) CommonUtils2.popBackStack(parentFragmentManager)
    }
    /**
     * The search key applies the untrimmed field text and hides the keyboard, then consumes the
     * action; other actions fall through to the default handling.
     */
    private val editorActionListener = TextView.OnEditorActionListener { view, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            applyQuery(view.text.toString())
            CommonUtils2.hideKeyboardForView(requireActivity(), binding!!.listFilter)
            true
        } else false
    }
    /**
     * The same click handler type that the adapters use also receives taps on the field's
     * drawable.
     */
    private val drawableClickListener = ChatRoomSearchResultClickHandler(this)

    companion object {
        const val BUNDLE_KEY_QUERY_WORDS = "query_words"
        const val BUNDLE_KEY_IS_FROM_FANS_CHATROOM = "isFromFansChatRoom"
        const val BUNDLE_KEY_SERVICE_CIRCLE_MANAGER_ID = "serviceCircleManagerId"

        // Unwraps one level of nested ConcatAdapter; if the adapter at the position is not a
        // ConcatAdapter, the first lookup is returned unchanged.
        private fun resolveAdapterPosition(concatAdapter: ConcatAdapter, position: Int): Pair<*, *> {
            val initial = concatAdapter.getWrappedAdapterAndPosition(position)
            val first = initial.first
            val nested = (first as? ConcatAdapter)?.getWrappedAdapterAndPosition((initial.second as Int))
            return nested ?: initial
        }
    }
}
