/*
 * Shows one celebrity's list of fan friends, with text filtering, deleting one or all entries,
 * blocking, and a manual sync. Slow work runs on a private HandlerThread through workerHanlder,
 * and results come back to MainHandler on the main looper, which updates the adapter and views.
 * Loads, syncs, deletes and blocks each end by posting MSG_LOAD_FRIENDS, so the list is read again
 * from MemberManager. The deleteMode and syncing flags are shared by the menu provider, back
 * handling and both handlers. refreshDeleteMode applies deleteMode to the toolbar, done button and
 * adapter. The worker handler is built in onCreate, before onViewCreated posts the first load.
 */
package com.ixvinix.talrenor.ui.servicecircle.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.core.view.MenuProvider
import com.talrenor.R
import com.talrenor.databinding.FragmentFansFriendListBinding
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.ui.component.MPAnimation
import com.ixvinix.talrenor.ui.gift.fragment.GiftListItemClickListener
import com.ixvinix.talrenor.ui.servicecircle.adapter.FansFriendListAdapter
import app.chat.Member
import app.fans.handlers.FansFriendListClickListener
import backpress.BackPressHandler
import app.chatroom.history.ApiCallback
import app.account.MemberManager
import java.lang.ref.WeakReference

class FansFriendListFragment : CelebrityParentFragment(), BackPressHandler {

    /**
     * UI_MSG_* codes are handled by MainHandler on the main thread. MSG_* codes are handled by
     * workerHanlder on the worker thread. The two sets share numbers, so a code only has meaning
     * together with the handler that receives it.
     */
    companion object {
        const val TAG = "FansFriendListFragment"

        const val UI_MSG_LOAD_FINISH = 0
        const val UI_MSG_DELETE_ALL_FINISH = 1
        const val UI_MSG_SYNC_FRIENDS_FINISH = 2

        const val UI_MSG_DELETE_FINISH = 3

        const val MSG_LOAD_FRIENDS = 0
        const val MSG_DELETE_ALL_FRIENDS = 2
        const val MSG_SYNC_FRIENDS = 3
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. Handler paths check it for null before
     * touching views, because their messages can arrive after the view is gone.
     */
    private var binding: FragmentFansFriendListBinding? = null
    lateinit var adapter: FansFriendListAdapter

    /**
     * Bound to workThread's looper, so every load, sync and delete-all request is handled one at a
     * time, in the order it was posted, off the main thread.
     */
    internal lateinit var workerHanlder: Handler
    /**
     * Created at the end of onCreate. Worker code reaches it through safe calls or Message.obtain,
     * and onDestroy clears its pending messages.
     */
    private var mainHandler: MainHandler? = null

    private lateinit var workThread: HandlerThread

    /**
     * While true, the done button is shown, the back icon is hidden, the adapter is in delete
     * mode, and the menu offers only delete-all. Back, confirming delete-all, or a reload that
     * finds no data sets it false again.
     */
    var deleteMode = false

    /**
     * Holds the fragment only weakly, so queued or delayed messages do not keep a destroyed
     * fragment alive. Once the fragment is collected, each branch skips its work.
     */
    class MainHandler(fragment: FansFriendListFragment) :
        Handler(Looper.getMainLooper()) {
        val reference: WeakReference<FansFriendListFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                UI_MSG_LOAD_FINISH -> {
                    // The obj is the member list built by the worker's MSG_LOAD_FRIENDS branch.
                    val list = msg.obj as List<Member>
                    reference.get()?.apply {
                        // The load may finish after onDestroyView. Returning here skips every view
                        // update in that case.
                        if (binding == null) return
                        adapter.setMembers(list)

                        // Applies the search text again after each reload. Without this, a reload
                        // would show unfiltered rows while the search box still holds text.
                        val filter = binding!!.listFilter.text.let {
                            it?.trim()?.toString() ?: ""
                        }
                        // With an empty filter, takeIf yields the adapter and notifyDataSetChanged
                        // runs. With text, takeIf yields null, so the elvis branch calls
                        // adapter.filter(filter) instead.
                        adapter.takeIf { TextUtils.isEmpty(filter) }?.notifyDataSetChanged()
                            ?: adapter.filter(filter)

                        // The empty text appears only when a filter is typed and nothing matches,
                        // for example the filter "ab" giving a count of 0. With no filter it stays
                        // hidden, even for an empty list.
                        if (!TextUtils.isEmpty(filter)) {
                            if (adapter.count == 0)
                                binding!!.emptyText.visibility = View.VISIBLE
                            else
                                binding!!.emptyText.visibility = View.GONE
                        } else {
                            binding!!.emptyText.visibility = View.GONE
                        }

                        // Both branches call refreshDeleteMode, which invalidates the menu so the
                        // edit item follows dataSize. When no data is left, delete mode is forced
                        // off first.
                        if (adapter.dataSize > 0) refreshDeleteMode()
                        else {
                            deleteMode = false
                            refreshDeleteMode()
                        }

                        binding!!.progressBar.visibility = View.GONE
                    }
                }

                UI_MSG_DELETE_ALL_FINISH -> {
                    // The delete-all request succeeded, and its doInBackground has already
                    // adjusted the fan counts, so only a reload is needed.
                    reference.get()?.workerHanlder?.sendEmptyMessage(MSG_LOAD_FRIENDS)
                }

                UI_MSG_SYNC_FRIENDS_FINISH -> {
                    // Ends a sync: clears syncing, stops the spin, re-enables the sync button and
                    // reloads. The view lookup can yield null if the binding or the menu view is
                    // gone.
                    reference.get()?.apply {
                        syncing = false
                        val view = binding?.titleLayout?.toolbar?.findViewById<View>(R.id.menu_fans_friend_list_sync)
                        view?.also {
                            MPAnimation.rotate(activity, it, MPAnimation.ROTATE_END)
                            it.isEnabled = true
                        }
                        workerHanlder.sendEmptyMessage(MSG_LOAD_FRIENDS)
                    }
                }

                UI_MSG_DELETE_FINISH -> {
                    reference.get()?.workerHanlder?.sendEmptyMessage(MSG_LOAD_FRIENDS)
                }
            }
        }
    }

    /**
     * Callback for the delete-all request. doInBackground applies updateFansValue(-1) to every
     * comma-separated token of successData[1]. Only onSuccess posts a reload, so a failure leaves
     * the shown list unchanged and only shows a dialog.
     */
    private val allDeleteFriendsCallback = object : ApiCallback {
        override fun doInBackground(result: Int, successData: ArrayList<String>) {
            if (successData[0] == "deleteFansFriend") {
                successData[1].split(",").takeIf {
                    it.isNotEmpty()
                }?.forEach {
                    MemberManager.getInstance().updateFansValue(context, -1, it, celebrityUserId)
                }
            }
        }

        override fun onError(errorCode: Int, errorData: ArrayList<String>) {
            if (errorData[0] == "deleteFansFriend") {
                // The error dialog is shown only while the fragment still has a context.
                context?.apply {
                    AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.removefailed)
                        .setPositiveButton(R.string.confirm, null)
                        .show()
                }
            }
        }

        override fun onSuccess(successData: ArrayList<String>) {
            if (successData[0] == "deleteFansFriend") mainHandler?.sendEmptyMessage(UI_MSG_DELETE_ALL_FINISH)
        }
    }

    /**
     * Callback for deleting one entry. The first comma-separated token of successData[1] is taken
     * as the user id: "42,7" gives "42".
     */
    val deleteFriendCallback = object : ApiCallback {
        override fun doInBackground(result: Int, successData: ArrayList<String>) {
            if (successData[0] == "deleteFansFriend") {
                val list = successData[1].split(",")
                val userId = list[0]
                MemberManager.getInstance().updateFansValue(context, -1, userId, celebrityUserId)
            }
        }

        override fun onError(errorCode: Int, errorData: ArrayList<String>) {
            if (errorData[0] == "deleteFansFriend") {
                context?.apply {
                    AlertDialog.Builder(this)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.removefailed)
                        .setPositiveButton(R.string.confirm, null)
                        .show()
                }
            }
        }

        override fun onSuccess(successData: ArrayList<String>) {
            if (successData[0] == "deleteFansFriend") {
                val list = successData[1].split(",")
                val userId = list[0]
                mainHandler?.apply {
                    // The user id travels as the message obj. MainHandler's UI_MSG_DELETE_FINISH
                    // branch responds by posting a reload.
                    obtainMessage(UI_MSG_DELETE_FINISH, userId)?.sendToTarget()
                }
            }
        }
    }

    /**
     * Asks for confirmation, then sends "deleteFansFriend" with the parameter
     * "userId,celebrityUserId", for example "42,7". deleteFriendCallback handles the result.
     */
    fun confirmDeleteFriend(item: Member) {
        AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(R.string.deleteFansFriendConfirm)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm) { _, _ ->
                val progress = activity?.resources?.getString(R.string.proccessing)
                ApiCoroutineTask(
                    ServiceCircleApiProcessor::class.java,
                    progress,
                    deleteFriendCallback,
                    true,
                    item.userId + "," + celebrityUserId
                ).execute(
                    this@FansFriendListFragment,
                    "deleteFansFriend"
                )
            }
            .show()
    }

    /**
     * Needs a live binding and an initialised adapter. invalidateMenu makes menuProvider run
     * onCreateMenu again, so menu visibility follows the new deleteMode.
     */
    fun refreshDeleteMode() {
        if (deleteMode) {
            binding!!.titleLayout.doneBtn.visibility = View.VISIBLE
            binding!!.titleLayout.toolbar.navigationIcon = null
            binding!!.titleLayout.toolbar.invalidateMenu()
            adapter.apply {
                this.isDeleteMode = true
                notifyDataSetChanged()
            }
        } else {
            binding!!.titleLayout.doneBtn.visibility = View.GONE
            binding!!.titleLayout.toolbar.setNavigationIcon(R.drawable.btn_back)
            binding!!.titleLayout.toolbar.invalidateMenu()
            adapter.apply {
                isDeleteMode = false
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The first back press only leaves delete mode and returns true to consume the event. Outside
     * delete mode it returns false, so normal back handling goes on.
     */
    override fun onBackPressed(): Boolean {
        if (deleteMode) {
            deleteMode = false
            refreshDeleteMode()
            return true
        }
        return false
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // The clicked row's position is used directly as the index into the adapter.
        val info = item.menuInfo as AdapterView.AdapterContextMenuInfo?
        if (info != null) {
            val index = info.position
            val id = item.itemId
            // Blocking skips any confirmation dialog. It sends "blockFans" with
            // "userId,celebrityUserId", and blockApiListener handles the result.
            if (id == R.id.menu_block) { // block this user

                val userItem = adapter.getItem(index)

                val progress = activity?.resources?.getString(R.string.proccessing)
                ApiCoroutineTask(
                    ServiceCircleApiProcessor::class.java,
                    progress,
                    blockApiListener,
                    true,
                    userItem.userId + "," + celebrityUserId
                ).execute(
                    this@FansFriendListFragment,
                    "blockFans"
                )
            } else if (id == R.id.menu_delete) {
                val userItem = adapter.getItem(index)
                confirmDeleteFriend(userItem)
            }
            // Returns true for every item id once menuInfo is present, including ids that neither
            // branch handles.
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The thread must be started before the handler is built, because workThread.looper is
        // only ready after start.
        workThread = HandlerThread(TAG)
        workThread.start()
        workerHanlder = object : Handler(workThread.looper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    MSG_SYNC_FRIENDS -> {
                        // Set on the worker thread but read on the main thread by onCreateMenu.
                        // The sync calls below block this thread until they return.
                        syncing = true
                        val startTime = System.currentTimeMillis()
                        ServiceCircleApiProcessor.run {
                            syncFansFriends(activity, celebrityUserId)
                            syncFansInfo(context, celebrityUserId)
                        }
                        val duration = System.currentTimeMillis() - startTime
                        // Keeps the spin going for at least 1200 ms. For example, a 500 ms sync is
                        // followed by a delay of 1200-500+1 = 701 ms, so the finish message
                        // arrives about 1201 ms after the start.
                        if (duration < 1200) {
                            // show spin animation at least 1200ms.
                            mainHandler?.apply {
                                sendMessageDelayed(obtainMessage(UI_MSG_SYNC_FRIENDS_FINISH), 1200 - duration + 1)
                            }
                        } else {
                            Message.obtain(mainHandler, UI_MSG_SYNC_FRIENDS_FINISH).sendToTarget()
                        }
                    }

                    MSG_LOAD_FRIENDS -> {
                        // If nothing is stored locally, it syncs from the server once and reads
                        // again. The list is posted even if it is still empty.
                        var list = MemberManager.getInstance().getFansFriends2(context, celebrityUserId)
                        if (list.isEmpty()) {
                            ServiceCircleApiProcessor.syncFansFriends(activity, celebrityUserId)
                            // load friends list from local db.
                            list = MemberManager.getInstance()
                                .getFansFriends2(context, celebrityUserId)
                        }
                        Message.obtain(mainHandler, UI_MSG_LOAD_FINISH, list).sendToTarget()
                    }

                    MSG_DELETE_ALL_FRIENDS -> {
                        // Joins every local member id with commas, so ids a and b give "a,b", and
                        // then appends the celebrity id: "a,b,c". If no members exist, nothing is
                        // sent and no reload follows.
                        val members =
                            MemberManager.getInstance().getFansFriends2(context, celebrityUserId)
                        members.takeIf {
                            it.isNotEmpty()
                        }?.let {
                            var userIds = ""
                            it.forEach {
                                if (TextUtils.isEmpty(userIds)) userIds = it.userId
                                else userIds += ("," + it.userId)
                            }

                            if (!TextUtils.isEmpty(userIds)) {
                                context?.apply {
                                    val progress =
                                        resources.getString(R.string.proccessing)
                                    // The request is started from the worker thread. The
                                    // ApiCoroutineTask receives the fragment together with the
                                    // action name.
                                    ApiCoroutineTask(
                                        ServiceCircleApiProcessor::class.java,
                                        progress, allDeleteFriendsCallback, true,
                                        userIds + "," + celebrityUserId
                                    ).execute(
                                        this@FansFriendListFragment,
                                        "deleteFansFriend"
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }

        // Built last, so the weak reference points at a fully set-up fragment.
        mainHandler = MainHandler(this)
    }

    override fun onCreateContextMenu(
        menu: ContextMenu, v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Clearing first keeps repeated long presses from stacking menu items. The items are
        // inflated only when menuInfo is present, which leaves just the header in other cases.
        menu.clear()
        menu.setHeaderTitle(R.string.choose)
        menuInfo?.apply {
            activity?.menuInflater?.inflate(R.menu.context_menu_friend_list, menu)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFansFriendListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Quits the looper and then drops queued work on both handlers, including a delayed
     * sync-finish message.
     */
    override fun onDestroy() {
        super.onDestroy()
        workThread.quit()
        workerHanlder.let {
            it.removeCallbacksAndMessages(null)
        }
        mainHandler?.let {
            it.removeCallbacksAndMessages(null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is released together with the view. Any UI message that arrives later sees a
        // null binding and returns early.
        adapter.release()
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) { 
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner at RESUMED, so the provider is removed along with the view.
        binding!!.titleLayout.toolbar.addMenuProvider(menuProvider, viewLifecycleOwner, androidx.lifecycle.Lifecycle.State.RESUMED)
        binding!!.titleLayout.toolbar.subtitle = getString(R.string.fans_friend_list)
        binding!!.titleLayout.toolbar.setNavigationIcon(R.drawable.btn_back)
        binding!!.titleLayout.toolbar.setNavigationOnClickListener(FansFriendListClickListener(this, 0))
        // A new adapter is built for each view and is scoped to celebrityUserId.
        adapter = FansFriendListAdapter(requireContext(), celebrityUserId)
        binding!!.listView.adapter = adapter
        binding!!.listView.setOnItemClickListener(GiftListItemClickListener(this, 4))

        binding!!.titleLayout.doneBtn.setOnClickListener(FansFriendListClickListener(this, 1))
        adapter.deleteListener = (object : FansFriendListAdapter.OnDeleteListener {
            override fun onDelete(member: Member) {
                confirmDeleteFriend(member)
            }
        })

        // The field is cleared before the watcher is attached, so clearing it does not trigger
        // filtering.
        binding!!.listFilter.text?.clear()
        binding!!.listFilter.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Uses the same empty-text and delete-mode rules as the load-finish branch, so
                // typing and reloading leave the screen in the same state.
                val filter = s.toString().trim()
                if (filter.isNotEmpty()) binding!!.listFilter.drawbleCloseVisible(true)
                else binding!!.listFilter.drawbleCloseVisible(false)
                adapter.filter(filter)
                if (!TextUtils.isEmpty(filter)) {
                    if (adapter.count == 0) binding!!.emptyText.visibility =
                        View.VISIBLE
                    else binding!!.emptyText.visibility = View.GONE
                } else {
                    binding!!.emptyText.visibility = View.GONE
                }

                if (adapter.dataSize > 0) {
                    refreshDeleteMode()
                } else {
                    deleteMode = false
                    refreshDeleteMode()
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        // The progress bar stays visible until UI_MSG_LOAD_FINISH hides it.
        binding!!.progressBar.visibility = View.VISIBLE
        workerHanlder.sendEmptyMessage(MSG_LOAD_FRIENDS)
        registerForContextMenu(binding!!.listView)
    }

    /**
     * onCreateMenu runs again after each invalidateMenu. Sync is hidden in delete mode, edit
     * appears only outside delete mode when data exists, and delete-all appears only in delete
     * mode.
     */
    private val menuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_fans_friend_list, menu)
            (0 until menu.size()).map { it to menu.getItem(it) }.forEach { (i, item) ->
                when (item.itemId) {
                    R.id.menu_fans_friend_list_sync -> {
                        item.isVisible = !deleteMode
                    }

                    R.id.menu_fans_friend_list_edit -> {
                        item.isVisible = if (!deleteMode && adapter.dataSize > 0) true else false
                    }

                    R.id.menu_fans_friend_list_delete_all -> {
                        item.isVisible = deleteMode
                    }
                }
            }
            // Inflating the menu again recreates the sync view, so the spin and the disabled state
            // are restored while a sync is still running.
            if (syncing)
                binding!!.titleLayout.toolbar.findViewById<View>(R.id.menu_fans_friend_list_sync)
                    ?.also {
                        MPAnimation.rotate(activity, it, MPAnimation.ROTATE_BEGIN)
                        it.isEnabled = false
                    }
        }

        override fun onMenuItemSelected(item: MenuItem): Boolean {

            when (item.itemId) {
                // Starts the spin and disables the view before posting the sync. The return value
                // is whether the message was queued.
                R.id.menu_fans_friend_list_sync -> {
                    item.also {
                        binding!!.titleLayout.toolbar.findViewById<View>(R.id.menu_fans_friend_list_sync)
                            ?.also {
                                MPAnimation.rotate(activity, it, MPAnimation.ROTATE_BEGIN)
                                it.isEnabled = false
                            }
                    }
                    return workerHanlder.sendEmptyMessage(MSG_SYNC_FRIENDS)
                }

                R.id.menu_fans_friend_list_edit -> {
                    // Entering delete mode stops the spin and re-enables the sync view. The
                    // syncing flag is left unchanged.
                    deleteMode = true
                    binding!!.titleLayout.toolbar.findViewById<View>(R.id.menu_fans_friend_list_sync)
                        ?.also {
                            MPAnimation.rotate(activity, it, MPAnimation.ROTATE_END)
                            it.isEnabled = true
                        }

                    refreshDeleteMode()
                    return true
                }

                R.id.menu_fans_friend_list_delete_all -> {
                    // Delete mode ends once the user confirms. The menu is not refreshed here.
                    AlertDialog.Builder(context)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.deleteAllFansFriendConfirm)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm) { _, _ ->
                            deleteMode = false
                            // When the delete succeeds, the reload reaches refreshDeleteMode with
                            // deleteMode already false, and that call refreshes the menu.
                            workerHanlder.sendEmptyMessage(MSG_DELETE_ALL_FRIENDS)
                        }
                        .show()
                    return true
                }
                else -> return false
            }
        }
    }

    /**
     * Callback for blocking. doInBackground drops trailing empty tokens and takes the first token
     * as the user id. It flags that user as blocked only for the "blockFans" action. onError shows
     * a dialog that cannot be cancelled, and onSuccess reloads; both run for any action.
     */
    private val blockApiListener = object : ApiCallback {
        override fun doInBackground(result: Int, successData: ArrayList<String>) {
            with(successData) {
                val action = this[0]
                val userId = this[1].split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                if (action == "blockFans") {
                    MemberManager.getInstance().updateFansFlag(activity, userId, celebrityUserId, true)
                }
            }
        }

        override fun onError(errorCode: Int, errorData: ArrayList<String>) {
            AlertDialog.Builder(activity).apply {
                setCancelable(false)
                setTitle(R.string.MessagePlusMessage)
                setMessage(R.string.blockfailed)
                setPositiveButton(activity?.getString(R.string.confirm), null)
                create()
                show()
            }
        }

        override fun onSuccess(successData: ArrayList<String>) {
            workerHanlder.sendEmptyMessage(MSG_LOAD_FRIENDS)
        }
    }

    /**
     * Set true on the worker thread when a sync starts and false on the main thread in the
     * sync-finish branch. onCreateMenu reads it to restore the spin.
     */
    private var syncing = false

    /**
     * Needs a live binding. It writes the display name into the toolbar title, while the subtitle
     * keeps the list label.
     */
    override fun updateTitle(displayName: String?) {
        binding!!.titleLayout.toolbar.title = displayName
    }
}
