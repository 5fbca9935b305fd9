/*
 * Lists one celebrity's fans chat rooms, opens a room on tap, deletes one room or all rooms after
 * confirmation, and reloads when the message or chat-room tables change. Loading goes through the
 * view model. Its LiveData result is passed to a FansChatRoomListHandler. Deletion and server
 * refreshes run as numbered messages on a private HandlerThread, and results return to MainHandler
 * on the main looper, which updates the list and dialogs. The shared deleteMode flag decides what
 * taps, the toolbar menu and back press do, and refreshDeleteMode must follow each change so the
 * toolbar and adapter match it. The worker thread lives from onCreate to onDestroy, while binding
 * and adapter exist only between onCreateView and onDestroyView.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer

import com.talrenor.R
import com.talrenor.databinding.FragmentFansChatRoomListBinding
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.dao.main.DataBaseChangeObserver
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper
import com.ixvinix.talrenor.dbinfo.main.ChatRoomTable
import com.ixvinix.talrenor.dbinfo.main.MessageTable
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomListAdapter
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.FansChatRoomListFragmentViewModel

import app.chat.ChatRoom
import app.account.ChatRoomManager
import app.notification.NotificationHelper
import app.util.AppUtils
import app.util.CommonUtils2
import app.fans.handlers.FansChatRoomClickListener
import app.fans.handlers.FansChatRoomListHandler
import app.share.SavedStateViewModelProviderFactory
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import app.chat.notify.ChatNotifyHelper
import backpress.BackPressHandler

import java.lang.ref.WeakReference

class FansChatRoomListFragment : CelebrityParentFragment(), DataBaseChangeObserver,
    BackPressHandler {

    /**
     * Null outside the view lifecycle; MainHandler checks this to drop results that arrive after
     * the view is gone.
     */
    var binding: FragmentFansChatRoomListBinding? = null

    var adapter: ChatRoomListAdapter? = null

    /**
     * While true, tapping a row asks to delete it instead of opening it, and the toolbar shows the
     * done button and the delete-all item.
     */
    var deleteMode = false

    private lateinit var workerThread: HandlerThread
    /**
     * Message codes: 1 handles the ChatRoom in obj, 2 deletes all fans rooms, 3 and 4 run the two
     * server refreshes; other codes are ignored.
     */
    lateinit var workerHanlder: Handler
    private lateinit var mainHandler: MainHandler

    /**
     * At most one dialog is kept; showProgressDialog dismisses the old one and MainHandler
     * dismisses and clears it when a result comes back.
     */
    var progressDialog: ProgressDialog? = null

    /**
     * Set in onDestroyView to the first visible row and the pixel offset of its top below the list
     * padding.
     */
    var savedFirstPosition = 0
    var savedOffset = 0

    private val viewModel: FansChatRoomListFragmentViewModel by viewModels {
        // The factory is given a FansChatRoomListHandler built with code 0.
        SavedStateViewModelProviderFactory(this, FansChatRoomListHandler(this, 0))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        workerThread = HandlerThread("FansChatRoomListFragment")
        workerThread.start()
        workerHanlder = object : Handler(workerThread.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    1 -> {
                        val room = msg.obj as ChatRoom
                        // With no attached context the message is dropped and MainHandler receives
                        // nothing, so the progress dialog stays up.
                        context?.let {
                            val result = ChatNotifyHelper.registerChatRoom(it, room)
                            // On failure only the error string is posted, and return skips the
                            // list refresh.
                            if (!result) {
                                mainHandler.sendMessage(
                                    Message.obtain(
                                        mainHandler,
                                        MainHandler.MSG_SHOW_ERROR_MESSAGE,
                                        context?.getString(R.string.chat_room_delete_fail)
                                    )
                                )
                                return
                            }
                            // If a refresh is already queued, another is not added, so several
                            // quick results cause one adapter update.
                            if (!mainHandler.hasMessages(MainHandler.MSG_SHOW_NOTIFY_DATA_SET_CHANGED)) {
                                mainHandler.sendEmptyMessage(MainHandler.MSG_SHOW_NOTIFY_DATA_SET_CHANGED)
                            }
                        }
                    }

                    2 -> {
                        context?.let {
                            // deleteAllChatRooms returns false on a nonzero server result or on
                            // any exception, and both cases post the same error text as a single
                            // delete.
                            if (deleteAllChatRooms(it)) {
                                if (!mainHandler.hasMessages(MainHandler.MSG_SHOW_NOTIFY_DATA_SET_CHANGED)) {
                                    mainHandler.sendEmptyMessage(MainHandler.MSG_SHOW_NOTIFY_DATA_SET_CHANGED)
                                }
                            } else {
                                mainHandler.sendMessage(
                                    Message.obtain(
                                        mainHandler,
                                        MainHandler.MSG_SHOW_ERROR_MESSAGE,
                                        context?.getString(R.string.chat_room_delete_fail)
                                    )
                                )
                            }
                        }
                    }

                    // Codes 3 and 4 are posted on each onStart and run here, off the main thread.
                    3 -> ServiceCircleApiProcessor.refreshFansChatRooms(
                        context,
                        celebrityUserId
                    )

                    4 -> ServiceCircleApiProcessor.refreshFansChatRoomStatus(
                        context,
                        celebrityUserId
                    )

                    else -> { /* no-op */
                    }
                }
            }
        }
        // Created after the worker handler, but the worker only reads it when a message runs, and
        // messages are posted only after onCreate finishes.
        mainHandler = MainHandler(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFansChatRoomListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.log(TAG, "onViewCreated")

        // The menu is active only while the view lifecycle is resumed.
        binding!!.titleLayout.toolbar.addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)

        binding!!.titleLayout.toolbar.subtitle = getString(R.string.fans_chat_room)
        binding!!.titleLayout.toolbar.setNavigationIcon(R.drawable.btn_back)

        binding!!.titleLayout.toolbar.setNavigationOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        adapter = ChatRoomListAdapter(view.context)
        binding!!.listView.adapter = adapter
        // The adapter's own delete control leads to the same confirmation dialog as a tap in
        // delete mode.
        adapter?.seOntDeleteChatRoomListener { chatRoom -> deleteChatRoom(chatRoom) }

        binding!!.listView.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                val itemPosition = position - binding!!.listView.headerViewsCount
                val room = adapter?.getItem(itemPosition) as ChatRoom?
                if (deleteMode) {
                    room?.let { deleteChatRoom(it) }
                } else if (room != null) {
                    // The room opens in the main area over the fans screen, as the chat list opens
                    // its rooms.
                    val bundle = Bundle()
                    bundle.putString("chat_room_id", room.id)
                    // Uses the grandparent fragment's manager when there is a parent fragment, and
                    // otherwise this fragment's parentFragmentManager, then places
                    // ChatRoomFragment into R.id.fragmentArea.
                    CommonUtils2.replaceFragmentByClass(
                        parentFragment?.parentFragmentManager ?: parentFragmentManager,
                        ChatRoomFragment::class.java, R.id.fragmentArea, bundle
                    )
                }
            }

        binding!!.titleLayout.doneBtn.setOnClickListener {
            deleteMode = false
            refreshDeleteMode() }

        binding!!.searchLayout.setOnClickListener(FansChatRoomClickListener(this, 0))

        // Brings the toolbar and adapter in line with deleteMode, which is false here unless set
        // before the view was created.
        refreshDeleteMode()

        registerForContextMenu(binding!!.listView)

        binding!!.watermarkView.applyWatermark(binding!!.root, null, null)

        // Null results are skipped. Each non-null list is handled by a new FansChatRoomListHandler
        // with code 1.
        viewModel.chatRoomList.observe(viewLifecycleOwner, Observer { result ->
            if (result != null) {
                FansChatRoomListHandler(this, 1).invoke(result)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Registered here and removed in onStop, so database changes reload the list only while
        // the fragment is started.
        MessagePlusMainDaoHelper.getInstance(activity).registerObserver(this)

        celebrityUserId?.let {
            viewModel.requestLoadChatRoomList(it)
        }

        // Both server refreshes are queued behind any delete still pending on the worker.
        workerHanlder.sendEmptyMessage(3)
        workerHanlder.sendEmptyMessage(4)
    }

    override fun onStop() {
        super.onStop()
        MessagePlusMainDaoHelper.getInstance(activity).unregisterObserver(this)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // A null menuInfo means the item did not come from the list's context menu, so false lets
        // other handlers take it.
        val info = item.menuInfo as AdapterView.AdapterContextMenuInfo?
        if (info != null) {
            val position = info.position
            val itemPosition = position - binding!!.listView.headerViewsCount
            // Every item left in the context menu leads to the delete confirmation.
            val room = adapter?.getItem(itemPosition) as ChatRoom
            deleteChatRoom(room)
            return true
        }

        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is still set here because it is cleared only at the end of this method.
        // Example: child top 40 and padding 16 give an offset of 24.
        val firstPosition = binding!!.listView.firstVisiblePosition
        savedFirstPosition = firstPosition
        var offset = 0
        val child = binding!!.listView.getChildAt(0)
        if (child != null) {
            offset = child.top - binding!!.listView.paddingTop
        }
        savedOffset = offset
        // After binding is nulled, MainHandler ignores late worker results, so the released
        // adapter is not touched.
        adapter?.release()
        adapter = null
        deleteMode = false
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Quitting the looper drops messages still queued, so pending deletes or refreshes do not
        // run.
        workerThread.quit()
        workerHanlder.removeCallbacksAndMessages(null)
    }

    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_fans_chat_room_list, menu)
            // Edit shows only outside delete mode and with at least one row. Delete-all shows only
            // in delete mode. refreshDeleteMode's invalidateMenu reruns this method.
            for (index in 0 until menu.size()) {
                val item = menu.getItem(index)
                val id = item.itemId
                if (id == R.id.menu_fans_chat_room_edit) {
                    var show = false
                    if (!deleteMode) {
                        val count = adapter?.count ?: 0
                        if (count > 0) {
                            show = true
                        }
                    }
                    item.setVisible(show)
                } else if (id == R.id.menu_fans_chat_room_delete_all) {
                    item.setVisible(deleteMode)
                }
            }
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            val id = menuItem.itemId
            if (id == R.id.menu_fans_chat_room_edit) {
                deleteMode = true
                refreshDeleteMode()
                return true
            } else if (id == R.id.menu_fans_chat_room_delete_all) {
                deleteMode = false
                val builder = AlertDialog.Builder(context)
                builder.setTitle(R.string.app_name).setMessage(R.string.deleteAllRoomConfirm)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(
                        R.string.confirm
                    ) { _, _ ->
                        showProgressDialog()
                        // The progress dialog stays up until MainHandler reports success or
                        // failure.
                        workerHanlder.sendEmptyMessage(2)
                    }
                builder.show()
                return true
            }
            return false
        }
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // The header is set and the menu is cleared, and the read, unread and pin items are
        // removed from context_menu_chat_room_list, so only the remaining items appear.
        menu.clear()
        menu.setHeaderTitle(R.string.choose)
        if (menuInfo != null) {
            val menuInflater = activity?.menuInflater
            menuInflater?.inflate(R.menu.context_menu_chat_room_list, menu)
            menu.removeItem(R.id.menu_unread_marker)
            menu.removeItem(R.id.menu_read_marker)
            menu.removeItem(R.id.menu_pin)
            menu.removeItem(R.id.menu_unpin)
        }
    }

    // Any exception after the request counts as a failure and shows the error message.
    private fun deleteAllChatRooms(
        context: Context
    ): Boolean {
        // Requires a celebrity id; a null id throws here, outside the try, on the worker thread.
        val celebrityId = celebrityUserId!!
        try {
            val ret = ServiceCircleApiProcessor.initFansPush(
                context,
                celebrityId,
                true,
                null
            )
            // A nonzero result returns before any local room, read time or notification is
            // touched.
            if (ret != 0) {
                return false
            }
            // Runs only after the server call succeeds: rooms are removed, read times and
            // notifications are cleared, then the broadcast is sent.
            ChatRoomManager.getInstance().deleteFansRooms(context, celebrityId)
            ChatBadgeCountUtils.clearAllFansChatRoomsReadLatestTime(context)
            NotificationHelper.getInstance().cancelAllNotification(context)
            AppUtils.broadcastFriendsCode(context, true, 102, 0)
        } catch (ex: Exception) {
            return false
        }
        return true
    }

    /**
     * Shared by the row tap in delete mode, the adapter's delete callback and the context menu. On
     * confirm it queues the room as code 1 on the worker.
     */
    internal fun deleteChatRoom(chatRoom: ChatRoom) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.app_name).setMessage(R.string.deleteRoomConfirm)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(
                R.string.confirm
            ) { dialog: DialogInterface?, which: Int ->
                showProgressDialog()
                workerHanlder.sendMessage(
                    Message.obtain(
                        workerHanlder, 1, chatRoom
                    )
                )
            }
        builder.show()
    }

    /**
     * Needs a live binding; call it only between onViewCreated and onDestroyView.
     */
    fun refreshDeleteMode() {
        if (deleteMode) {
            binding!!.titleLayout.toolbar.navigationIcon = null
            binding!!.titleLayout.doneBtn.visibility = View.VISIBLE
            adapter?.setToDeleteMode(true)
        } else {
            binding!!.titleLayout.doneBtn.visibility = View.GONE
            binding!!.titleLayout.toolbar.setNavigationIcon(R.drawable.btn_back)
            adapter?.setToDeleteMode(false)
        }

        // Rebuilds the toolbar menu so the edit and delete-all items follow deleteMode.
        binding!!.titleLayout.toolbar.invalidateMenu()
    }

    fun showProgressDialog() {
        val context: Context? = context
        if (context != null) {
            progressDialog?.dismiss()
            // Indeterminate and not cancelable, so only a MainHandler message removes it.
            progressDialog = ProgressDialog.show(
                context,
                context.getString(R.string.app_name),
                context.getString(R.string.proccessing),
                true,
                false
            )
        }
    }

    override fun updateTitle(displayName: String?) {
        // Needs a live binding, so calls must come while the view exists.
        binding!!.titleLayout.toolbar.title = displayName
    }

    /**
     * Back press is consumed only to leave delete mode; otherwise false lets the caller handle it.
     */
    override fun onBackPressed(): Boolean {
        if (deleteMode) {
            deleteMode = false
            refreshDeleteMode()
            return true
        }
        return false
    }

    override fun onChange(tableName: String?) {
        // Changes to any other table are ignored. The reload also needs a non-null
        // celebrityUserId.
        if (MessageTable.getTableName() == tableName || ChatRoomTable.getTableName() == tableName) {
            celebrityUserId?.let {
                viewModel.requestLoadChatRoomList(it)
            }
        }
    }

    companion object {

        const val TAG = "FansChatRoomListFragment"
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive. Messages are dropped once
     * the fragment is collected or its binding is null.
     */
    class MainHandler(fragment: FansChatRoomListFragment) :
        Handler(Looper.getMainLooper()) {
        val reference: WeakReference<FansChatRoomListFragment> = WeakReference(fragment)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val context = reference.get()
            if (context == null || context.binding == null) {
                return
            }
            when (msg.what) {
                MSG_SHOW_NOTIFY_DATA_SET_CHANGED -> {
                    context.adapter?.notifyDataSetChanged()
                    // A successful delete also leaves delete mode and restores the back icon.
                    context.deleteMode = false
                    context.refreshDeleteMode()
                    context.progressDialog?.dismiss()
                    context.progressDialog = null
                }

                MSG_SHOW_ERROR_MESSAGE -> {
                    context.progressDialog?.dismiss()
                    context.progressDialog = null
                    context.context?.let {
                        AlertDialog.Builder(it).setTitle(
                            R.string.app_name
                        ).setMessage(msg.obj as String)
                            .setPositiveButton(R.string.confirm, null)
                            .show()
                    }
                }

                else -> { /* no-op */
                }
            }
        }

        companion object {
            /**
             * These codes are separate from the worker's codes 1 to 4 and are read only by this
             * handler.
             */
            const val MSG_SHOW_NOTIFY_DATA_SET_CHANGED = 2
            const val MSG_SHOW_ERROR_MESSAGE = 3
        }
    }
}
