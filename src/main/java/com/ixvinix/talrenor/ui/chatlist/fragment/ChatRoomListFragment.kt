package com.ixvinix.talrenor.ui.chatlist.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.AdapterView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.chat.ChatRoom
import app.chatlist.callbacks.ChatRoomListCollectJob
import app.chatlist.callbacks.PullDownClickListener
import app.chatlist.callbacks.PullDownDismissListener
import app.util.ActivityUtils
import app.util.CommonUtils2
import com.ixvinix.talrenor.dao.main.DataBaseChangeObserver
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper
import com.ixvinix.talrenor.dbinfo.main.ChatRoomTable
import com.ixvinix.talrenor.dbinfo.main.MessageTable
import com.ixvinix.talrenor.global.ui.listener.OnBackPressedListener
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomListAdapter
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomListLoader
import com.ixvinix.talrenor.ui.chatlist.vm.ChatRoomListFragmentViewModel
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils
import com.ixvinix.talrenor.ui.chatroom.component.PullDownListView
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.talrenor.R
import com.talrenor.databinding.FragmentChatRoomListPageBinding
import com.talrenor.databinding.PullToRefreshBinding
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * The chat tab of the main screen: the chat rooms with their unread badges, newest first and the
 * pinned ones on top. Hidden rooms show in a section of their own while the hidden chats are
 * unlocked (pull-down panel, behind the PIN). Rooms are loaded by ChatRoomListLoader on the worker
 * thread; the lists come back to the main handler.
 */
class ChatRoomListFragment : MemoryDumpFragment(), ChatRoomListLoader.OnChatRoomListLoadListener,
    DataBaseChangeObserver, OnBackPressedListener {

    var binding: FragmentChatRoomListPageBinding? = null

    /** The pull-down panel over the list (unlock, enable or lock the hidden chats). */
    @JvmField
    var pullToRefreshBinding: PullToRefreshBinding? = null

    val viewModel: ChatRoomListFragmentViewModel by viewModels { ChatRoomListFragmentViewModel.factory }

    /** Worker looper: message 1 reloads the rooms and their unread counts. */
    @JvmField
    var workerHandler: Handler? = null

    /** Main looper; see MainHandler for its messages. */
    @JvmField
    var handler: Handler? = null

    private var workerThread: HandlerThread? = null
    private var adapter: ChatRoomListAdapter? = null
    private var deleteMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val thread = HandlerThread(TAG)
        thread.start()
        workerThread = thread
        handler = MainHandler(this)
        workerHandler = object : Handler(thread.looper) {
            override fun handleMessage(msg: Message) {
                if (msg.what == MSG_LOAD_CHAT_ROOMS) {
                    val context = context ?: return
                    val loader = ChatRoomListLoader.getInstance()
                    loader.loadAllChatRooms(context, true)
                    loader.getAllChatRoomUnreadBadgeCount(context)
                }
            }
        }
        // The PIN screen reports an unlock of the hidden chats; the list then shows them.
        parentFragmentManager.setFragmentResultListener("unLockHiddenChat", this) { _, result ->
            if (result.getBoolean(PinCodeFragment.BUNDLE_RESULT_KEY_PINCODE_CONFIRMED, false)) {
                AppPreferences2.setHiddenChatUnlock(true)
                workerHandler?.sendEmptyMessage(MSG_LOAD_CHAT_ROOMS)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentChatRoomListPageBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        adapter = ChatRoomListAdapter(view.context)
        binding.chatRoomListView.adapter = adapter
        adapter!!.seOntDeleteChatRoomListener { chatRoom -> confirmDeleteChatRoom(chatRoom) }
        binding.chatRoomListView.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                val room = adapter?.getItem(position - binding.chatRoomListView.headerViewsCount) as ChatRoom?
                if (room != null) {
                    if (deleteMode) confirmDeleteChatRoom(room) else onChatRoomClick(room)
                }
            }
        registerForContextMenu(binding.chatRoomListView)
        addPullDownRefreshFeature(binding.chatRoomListView)

        binding.btnEdit.setOnClickListener { setDeleteMode(true) }
        binding.btnDone.setOnClickListener { setDeleteMode(false) }
        binding.btnDeleteAll.setOnClickListener { confirmDeleteAllChatRooms() }
        binding.btnChooseFriend.setOnClickListener {
            CommonUtils2.replaceFragmentByClass(parentFragmentManager, ChatRoomFriendChooser::class.java, R.id.fragmentArea, null)
        }
        // The search bar only opens the search page, which takes the typing.
        binding.listFilter.isFocusable = false
        binding.listFilter.setOnClickListener { openSearch() }
        setDeleteMode(false)
        binding.maskView.applyWatermark(binding.root, null, null)

        // Results of the view model's work, collected while the view is started.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                for (caseIndex in 0..3) {
                    launch { ChatRoomListCollectJob(caseIndex, this@ChatRoomListFragment).collect() }
                }
                launch {
                    viewModel.pinChatRoom.collect { result ->
                        if (result.success) {
                            handler?.sendEmptyMessage(MSG_RELOAD)
                        } else {
                            showAlertDialog(result.message ?: getString(R.string.call_api_failed_msg))
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started: changes to the rooms or messages reload the list.
        MessagePlusMainDaoHelper.getInstance(requireContext()).registerObserver(this)
        ChatRoomListLoader.getInstance().registerListener(this)
        workerHandler?.sendEmptyMessage(MSG_LOAD_CHAT_ROOMS)
    }

    override fun onResume() {
        super.onResume()
        ActivityUtils.showBottomNav(activity)
        adapter?.resumeDecodeThread()
    }

    override fun onPause() {
        super.onPause()
        adapter?.pauseDecodeThread()
    }

    override fun onStop() {
        super.onStop()
        MessagePlusMainDaoHelper.getInstance(requireContext()).unregisterObserver(this)
        ChatRoomListLoader.getInstance().unregisterListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter?.release()
        adapter = null
        pullToRefreshBinding = null
        deleteMode = false
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        workerHandler?.removeCallbacksAndMessages(null)
        handler?.removeCallbacksAndMessages(null)
        workerThread?.quit()
    }

    // ChatRoomListLoader calls these on its loading thread.
    override fun onLoadChatRoomInProgress(list: List<ChatRoom>) {
        handler?.obtainMessage(MSG_SHOW_CHAT_ROOMS, ArrayList(list))?.sendToTarget()
    }

    override fun onLoadChatRoomComplete(list: List<ChatRoom>) {
        handler?.obtainMessage(MSG_SHOW_CHAT_ROOMS, ArrayList(list))?.sendToTarget()
    }

    override fun onChange(tableName: String?) {
        if (ChatRoomTable.getTableName() == tableName || MessageTable.getTableName() == tableName) {
            handler?.let { if (!it.hasMessages(MSG_RELOAD)) it.sendEmptyMessage(MSG_RELOAD) }
        }
    }

    override fun onBackPressed(): Boolean {
        if (deleteMode) {
            setDeleteMode(false)
            return true
        }
        return false
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val room = contextMenuRoom(menuInfo) ?: return
        menu.setHeaderTitle(R.string.choose)
        requireActivity().menuInflater.inflate(R.menu.context_menu_chat_room_list, menu)
        menu.removeItem(if (room.pinned) R.id.menu_pin else R.id.menu_unpin)
        // The rooms keep no read marker of their own; the badges follow the unread messages.
        menu.removeItem(R.id.menu_read_marker)
        menu.removeItem(R.id.menu_unread_marker)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val room = contextMenuRoom(item.menuInfo) ?: return false
        when (item.itemId) {
            R.id.menu_delete -> confirmDeleteChatRoom(room)
            R.id.menu_pin -> viewModel.pinChatRoom(requireContext(), room, true)
            R.id.menu_unpin -> viewModel.pinChatRoom(requireContext(), room, false)
            else -> return false
        }
        return true
    }

    private fun contextMenuRoom(menuInfo: ContextMenu.ContextMenuInfo?): ChatRoom? {
        val info = menuInfo as? AdapterView.AdapterContextMenuInfo ?: return null
        val position = info.position - (binding?.chatRoomListView?.headerViewsCount ?: 0)
        val room = adapter?.getItem(position) as ChatRoom?
        // The section headers are no rooms.
        return if (room == null || room.id == ChatRoomListAdapter.DIVIDER_ROOM_ID) null else room
    }

    /** One-to-one rooms open at once; a group room first reads its group (ChatRoomListGroupCollector). */
    private fun onChatRoomClick(room: ChatRoom) {
        if (room.hasUserId()) {
            openChatRoom(room)
        } else {
            viewModel.loadGroupObject(requireContext(), room)
        }
    }

    fun openChatRoom(room: ChatRoom) {
        val bundle = Bundle()
        bundle.putString("chat_room_id", room.id)
        CommonUtils2.replaceFragmentByClass(parentFragmentManager, ChatRoomFragment::class.java, R.id.fragmentArea, bundle)
    }

    /** A group room opens by its group while the user is in the group ("1"). */
    fun openCliqueChatRoom(room: ChatRoom, group: GroupObject) {
        if ("1" != group.groupStatus) {
            showAlertDialog(getString(R.string.group_alert_dismiss_or_not_in))
            return
        }
        val bundle = Bundle()
        bundle.putString("group_id", group.groupId)
        CommonUtils2.replaceFragmentByClass(parentFragmentManager, ChatRoomFragment::class.java, R.id.fragmentArea, bundle)
    }

    fun confirmDeleteChatRoom(chatRoom: ChatRoom) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_name)
            .setMessage(R.string.deleteRoomConfirm)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ -> viewModel.deleteChatRoom(requireContext(), chatRoom) }
            .show()
    }

    private fun confirmDeleteAllChatRooms() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_name)
            .setMessage(R.string.deleteAllRoomConfirm)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ ->
                setDeleteMode(false)
                viewModel.deleteAllChatRooms(requireContext())
            }
            .show()
    }

    private fun openSearch() {
        val bundle = Bundle()
        bundle.putString(ChatRoomSearchResultListFragment.BUNDLE_KEY_QUERY_WORDS, binding?.listFilter?.text?.toString())
        CommonUtils2.replaceFragmentByClass(parentFragmentManager, ChatRoomSearchResultListFragment::class.java, R.id.fragmentArea, bundle)
    }

    private fun setDeleteMode(deleteMode: Boolean) {
        this.deleteMode = deleteMode
        val binding = binding ?: return
        adapter?.setToDeleteMode(deleteMode)
        binding.btnEdit.visibility = if (deleteMode || (adapter?.count ?: 0) == 0) View.GONE else View.VISIBLE
        binding.btnDone.visibility = if (deleteMode) View.VISIBLE else View.GONE
        binding.btnDeleteAll.visibility = if (deleteMode) View.VISIBLE else View.GONE
        binding.btnChooseFriend.visibility = if (deleteMode) View.GONE else View.VISIBLE
    }

    /**
     * The panel pulled down over the list. With the hidden chats locked it offers to enter the PIN
     * (or, before hidden chats are enabled, to enable them); unlocked it offers to lock them now.
     */
    private fun addPullDownRefreshFeature(listView: PullDownListView) {
        val panel = PullToRefreshBinding.inflate(layoutInflater, listView, false)
        pullToRefreshBinding = panel
        listView.addPullDownView(panel.root)
        listView.setOnHeaderViewChangedListener(object : PullDownListView.OnPullDownStateChangedListener {
            override fun onViewChanged(view: View, full: Boolean) {}

            override fun onViewAppear(view: View) {
                val unlocked = AppPreferences2.isHiddenChatUnlock()
                panel.enterPingCodeDrawingFrame.visibility = if (unlocked) View.GONE else View.VISIBLE
                panel.hiddenEnableArea.root.visibility = View.GONE
                panel.hiddenLockNowArea.root.visibility = if (unlocked) View.VISIBLE else View.GONE
            }

            override fun onViewDisappear(view: View) {}
        })
        val enterPinListener = PullDownClickListener(this, listView)
        panel.enterPingCodeBtn.setOnClickListener { v ->
            // Once hidden chats are enabled, the PIN screen unlocks them (or first sets the PIN).
            if (isHideChatRoomEnabled()) {
                listView.setPullDownViewDisappear()
                CommonUtils2.replaceFragmentByClass(parentFragmentManager, PinCodeFragment::class.java, R.id.fragmentArea, null)
            } else {
                enterPinListener.onClick(v)
            }
        }
        panel.hiddenEnableArea.hiddenChatEnable.setOnClickListener(PullDownClickListener(listView, this, 1))
        panel.hiddenEnableArea.hiddenChatNotNow.setOnClickListener(PullDownDismissListener(listView, 0))
        panel.hiddenLockNowArea.hiddenChatLockNow.setOnClickListener(PullDownClickListener(listView, this, 2))
    }

    private fun isHideChatRoomEnabled(): Boolean =
        AppPreferences2.messagePrefs.getBoolean("ENABLE_HIDE_CHATROOM", false)

    /** After the slide-down of the PIN frame the panel offers to enable the hidden chats. */
    class PullDownAnimationListener(
        private val fragment: ChatRoomListFragment,
        private val listView: PullDownListView
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            val panel = fragment.pullToRefreshBinding ?: return
            panel.enterPingCodeDrawingFrame.visibility = View.GONE
            panel.hiddenEnableArea.root.visibility = View.VISIBLE
        }

        override fun onAnimationRepeat(animation: Animation) {}
    }

    /** From the chat tab's reselection: the list moves to the first room with unread messages. */
    fun scrollToLastUnReadChatRoom() {
        val adapter = adapter ?: return
        val listView = binding?.chatRoomListView ?: return
        for (position in 0 until adapter.count) {
            val room = adapter.getItem(position) as ChatRoom? ?: continue
            if (room.id != ChatRoomListAdapter.DIVIDER_ROOM_ID && ChatBadgeCountUtils.getBadgeCount(room.id) > 0) {
                listView.setSelection(position + listView.headerViewsCount)
                return
            }
        }
    }

    fun showProgressDialog() {
        binding?.progressDialog?.root?.visibility = View.VISIBLE
    }

    fun closeProgressDialog() {
        binding?.progressDialog?.root?.visibility = View.GONE
    }

    fun showAlertDialog(message: String?) {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setPositiveButton(R.string.confirm, null)
            .show()
    }

    /**
     * Splits the loaded rooms into the hidden ones and the others, keeping their order; the fans
     * rooms (a loader snapshot holds them too) have a list of their own.
     */
    private fun showChatRooms(rooms: List<ChatRoom>) {
        val binding = binding ?: return
        val sorted = rooms.filter { !it.favorite }.sorted()
        val hidden = sorted.filter { it.isHidden() }
        val visible = sorted.filter { !it.isHidden() }
        adapter?.setData(visible, hidden)
        adapter?.notifyDataSetChanged()
        binding.noChatRoomData.visibility = if ((adapter?.count ?: 0) == 0) View.VISIBLE else View.GONE
        setDeleteMode(deleteMode)
    }

    /**
     * Main-looper messages: 2 shows a loaded list (obj), 3 redraws the rows (badges changed), 4
     * reloads the rooms. Held weakly, so a queued message does not keep a closed fragment.
     */
    class MainHandler(fragment: ChatRoomListFragment) : Handler(Looper.getMainLooper()) {
        private val reference = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            val fragment = reference.get() ?: return
            if (fragment.binding == null) return
            when (msg.what) {
                MSG_SHOW_CHAT_ROOMS -> {
                    @Suppress("UNCHECKED_CAST")
                    fragment.showChatRooms(msg.obj as List<ChatRoom>)
                }
                MSG_NOTIFY_DATA_SET_CHANGED -> fragment.adapter?.notifyDataSetChanged()
                MSG_RELOAD -> fragment.workerHandler?.sendEmptyMessage(MSG_LOAD_CHAT_ROOMS)
            }
        }
    }

    companion object {
        const val TAG = "ChatRoomListFragment"
        const val MSG_LOAD_CHAT_ROOMS = 1
        const val MSG_SHOW_CHAT_ROOMS = 2
        const val MSG_NOTIFY_DATA_SET_CHANGED = 3
        const val MSG_RELOAD = 4
    }
}
