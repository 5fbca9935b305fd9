/*
 * Lets the user choose friends, groups or chat rooms as targets for content handed to the activity
 * in its intent. onCreate first checks that the account is ready, wires the tab, filter and back
 * listeners, and subscribes four view model streams to ShareTargetListHandler instances. It then
 * calls requestSharePermissions, which loads plain text at once or asks for media or storage
 * permissions first. Each show method swaps in a new chooser adapter, binds the done button to a
 * finish listener built from pendingShare, and ends in updateList, which switches between the list
 * and empty views and resets the filter. adapter and dialog are cleaned up in onDestroy.
 */
package com.ixvinix.talrenor.global.ui.activity

import app.ui.callbacks.ObserverFunctionAdapter

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider

import app.chatroom.callback.GroupClickListener

import app.messaging.ShareTargetClickListener
import app.messaging.ShareTargetListHandler
import app.messaging.InputTextWatcher

import com.talrenor.R
import com.talrenor.databinding.ActivityShareTargetListBinding
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomChooserAdapter
import com.ixvinix.talrenor.ui.chatlist.adapter.ChooserBaseAdapter
import com.ixvinix.talrenor.ui.chatlist.adapter.FriendChooserAdapter
import com.ixvinix.talrenor.ui.chatlist.adapter.GroupChooserAdapter
import com.ixvinix.talrenor.ui.share.listener.ShareChatRoomFinishButtonOnClickListener
import com.ixvinix.talrenor.ui.share.listener.ShareFriendsFinishButtonOnClickListener
import com.ixvinix.talrenor.ui.share.listener.ShareGroupsFinishButtonOnClickListener

import download.DownloadTitles

import app.share.ShareResult
import app.chat.ChatRoom
import app.chat.Member
import com.ixvinix.talrenor.ui.group.component.GroupObject
import app.share.ShareViewModel

import app.webrtc.listener.FragmentCallbackDispatcher

import java.util.ArrayList
import java.util.HashMap

import callbacks.PermissionRequester
import app.support.LockScreenHelper
import app.util.CommonUtils2
import app.account.AccountManager2
import app.imageloader.BitmapCache

import ui.ViewUtils

class ShareTargetListActivity : BaseActivity() {
    companion object {
        const val DEFAULT_MODE = 0
    }

    /**
     * Built lazily by ViewModelProvider with this activity as owner, so it is created on first
     * access and survives configuration changes.
     */
    internal val viewModel: ShareViewModel by lazy { ViewModelProvider(this)[ShareViewModel::class.java] }

    val groupClickListener = GroupClickListener(1)

    /**
     * Assigned only in the account-ready branch of onCreate; binding, onNewIntent,
     * selectChatRoomTab, updateList and the show methods all need that branch to have run.
     */
    lateinit var binding: ActivityShareTargetListBinding

    /**
     * Adapter for whichever tab is shown, or null before any list has arrived; each show method
     * replaces it.
     */
    var adapter: ChooserBaseAdapter<*>? = null

    /**
     * When null, the show methods leave the done button's click listener as it was.
     */
    var pendingShare: ShareResult? = null

    /**
     * Dismissed in onDestroy when set.
     */
    var dialog: AlertDialog? = null

    fun showChatRooms(pair: Pair<ArrayList<String?>, HashMap<String?, ArrayList<ChatRoom>?>>) {
        // The old adapter is released and the field nulled before the constructor runs, so if
        // construction throws, the field does not keep a released adapter.
        adapter?.release()
        adapter = null
        adapter = ChatRoomChooserAdapter(
            this,
            binding.listView,
            binding.btnDone,
            binding.title,
            pair.first,
            pair.second,
            2,
            2,
            10
        )
        // The listener captures shareType and uris now, so a later change to pendingShare only
        // takes effect on the next show call.
        pendingShare?.also {
            binding.btnDone.setOnClickListener(ShareChatRoomFinishButtonOnClickListener(this, binding.listView, it.shareType, it.uris))
        }
        updateList(pair.first)
    }

    /**
     * Same sequence as showChatRooms with the friend adapter and finish listener; the last
     * constructor argument is 30 here and 10 in the other two.
     */
    fun showFriends(pair: Pair<ArrayList<String?>, HashMap<String?, ArrayList<Member?>?>>) {
        adapter?.release()
        adapter = null
        adapter = FriendChooserAdapter(
            this,
            binding.listView,
            binding.btnDone,
            binding.title,
            pair.first,
            pair.second,
            2,
            2,
            30
        )
        pendingShare?.also {
            binding.btnDone.setOnClickListener(ShareFriendsFinishButtonOnClickListener(this, binding.listView, it.shareType, it.uris))
        }
        updateList(pair.first)
    }

    /**
     * Same sequence as showChatRooms, using the group adapter and group finish listener.
     */
    fun showGroups(pair: Pair<ArrayList<String?>, HashMap<String?, ArrayList<GroupObject>?>>) {
        adapter?.release()
        adapter = null
        adapter = GroupChooserAdapter(
            this,
            binding.listView,
            binding.btnDone,
            binding.title,
            pair.first,
            pair.second,
            2,
            2,
            10
        )
        pendingShare?.also {
            binding.btnDone.setOnClickListener(ShareGroupsFinishButtonOnClickListener(this, binding.listView, it.shareType, it.uris))
        }
        updateList(pair.first)
    }

    fun requestSharePermissions() {
        // The constant is on the left, so a null intent type takes the permission branch instead
        // of throwing; only plain text skips the permission request.
        if ("text/plain" == intent.type) {
            loadSharedContent(intent)
        }
        else
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                // API 33 and later request separate video and image read permissions instead of
                // external storage access.
                PermissionRequester.requestPermissions(
                    this,
                    arrayOf<String>(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES),
                    getString(DownloadTitles.titleRes()),
                    BitmapCache(this)
                )
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                // API 30 to 32 request read access only; below API 30 both read and write are
                // requested.
                PermissionRequester.requestPermissions(
                    this,
                    arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE),
                    getString(DownloadTitles.titleRes()),
                    BitmapCache(this)
                )
            else
                PermissionRequester.requestPermissions(
                    this,
                    arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    getString(DownloadTitles.titleRes()),
                    BitmapCache(this)
                )
    }

    /**
     * Returns the lazy property, so the first call creates the view model.
     */
    fun getViewModel() = viewModel

    override fun onBackPressed() {
        // Sets back to true the global flag that onCreate clears on entry.
        super.onBackPressed()
        LogUtil.log("ShareTargetListActivity", "onBackPressed")
        LockScreenHelper.enabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtil.log("ShareTargetListActivity", "onCreate")

        // 若存取私密資料的代號都沒寫入Preference，則直接回MP首頁
        if (AppPreferences2.init(this) && AppPreferences2.isAccountReady()) {
            // 若是第一次開App則不做密碼判斷
            if (LockScreenHelper.enabled) {
                // An existing lock is turned off before the flag is cleared; with the flag false,
                // later onCreate calls skip this block until onBackPressed sets it to true again.
                if (AppPreferences.getInstance(this).isLocked) AppPreferences.getInstance(this).setLockEnabled(false)
                LockScreenHelper.enabled = false
            }

            binding = ActivityShareTargetListBinding.inflate(layoutInflater)
            setContentView(binding.root)

            // Only when the account has screenshot locking on is the window made secure.
            if (AccountManager2.getInstance().isScreenshotLocked(this)) {
                CommonUtils2.setSecureWindow(this)
            }

            // back button
            binding.btnBack.setOnClickListener(ShareTargetClickListener(this, 0))

            // done button
            binding.btnDone.isEnabled = false

            // listView
            binding.listView.setOnGroupClickListener(groupClickListener)

            // filter
            binding.filter.addTextChangedListener(InputTextWatcher(this, 0))

            // btnTabFriend
            binding.btnFriend.setOnClickListener(ShareTargetClickListener(this, 1))

            // btnTabGroup
            binding.btnGruop.setOnClickListener(ShareTargetClickListener(this, 2))

            // btnTabChatRoom
            binding.btnChatRoom.setOnClickListener(ShareTargetClickListener(this, 3))

            // Each stream gets its own handler with an index 0 to 3 in the order items, error,
            // state, event; all four adapters are given 6.
            viewModel.items.observe(this, ObserverFunctionAdapter(ShareTargetListHandler(this, 0), 6))
            viewModel.error.observe(this, ObserverFunctionAdapter(ShareTargetListHandler(this, 1), 6))
            viewModel.state.observe(this, ObserverFunctionAdapter(ShareTargetListHandler(this, 2), 6))
            viewModel.event.observe(this, ObserverFunctionAdapter(ShareTargetListHandler(this, 3), 6))

            // Called only after the observers are attached, so data from a load it starts is
            // observed from the start.
            requestSharePermissions()

            ViewUtils.applyInsets(binding.titleLayout, true)

            ViewCompat.setOnApplyWindowInsetsListener(binding.root, FragmentCallbackDispatcher(5))

            ViewUtils.applyListInsets(binding.listView)

            CommonUtils2.setStatusBarLightMode(this, false)

        } else {
            // Without a ready account, MessagePlus is started and this activity finishes, leaving
            // binding uninitialized.
            val intent = Intent(this, MessagePlus::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log("ShareTargetListActivity", "onDestroy")

        // adapter is still null here if no list was ever shown.
        adapter?.release()

        dialog?.dismiss()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        LogUtil.log("ShareTargetListActivity", "onNewIntent")

        // The new intent must be stored before reloading, because requestSharePermissions reads
        // the activity's own intent. The chat room tab is unchecked so that selectChatRoomTab
        // rebuilds the list and the finish listener with the new share, not the earlier one.
        setIntent(intent)
        binding.btnChatRoom.isChecked = false
        requestSharePermissions()
    }

    override fun onPause() {
        super.onPause()
        LogUtil.log("ShareTargetListActivity", "onPause")
        // Stores the time the screen stopped being in front in the lock preferences; onStart
        // applies the lock screen on every return.
        AppPreferences.getInstance(this).setLockQuitLastTime(System.currentTimeMillis())
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log("ShareTargetListActivity", "onResume")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log("ShareTargetListActivity", "onStart")
        // Runs on each start, including returns from the background, not only after creation.
        LockScreenHelper.applyLockScreen(this)
    }

    override fun onStop() {
        super.onStop()
        LogUtil.log("ShareTargetListActivity", "onStop")
    }

    fun loadSharedContent(intent: Intent?) {
        // A null intent does nothing, leaving the progress layout as it was; otherwise it stays
        // visible until updateList hides it.
        if (intent != null) {
            binding.progressLayout.visibility = View.VISIBLE
            getViewModel().loadShareData(intent, this)
        }
    }

    fun selectChatRoomTab() {
        // Does nothing when the tab is already checked, so repeated taps do not rebuild the
        // adapter.
        if (!binding.btnChatRoom.isChecked) {
            binding.btnChatRoom.isChecked = true
            binding.btnFriend.isChecked = false
            binding.btnGruop.isChecked = false

            binding.progressLayout.visibility = View.VISIBLE
            binding.listView.visibility = View.GONE
            binding.empty.visibility = View.GONE

            binding.filter.setHint(R.string.searchDisplayNameByChatRoom)

            // A cached event value is shown at once; only when it is null does the view model load
            // the chat rooms.
            val pair = getViewModel().event.value
            if (null != pair)
                showChatRooms(pair)
            else
                getViewModel().loadChatRooms(this)
        }
    }

    /**
     * Shared tail of the three show methods; for example, an empty key list hides listView and
     * shows the empty view, while a list of three keys does the reverse.
     */
    fun updateList(list: ArrayList<String?>) {
        binding.progressLayout.visibility = View.GONE
        if (!list.isEmpty()) {
            binding.empty.visibility = View.GONE
            binding.listView.visibility = View.VISIBLE
        }
        else {
            binding.empty.visibility = View.VISIBLE
            binding.listView.visibility = View.GONE
        }
        // The adapter serves both as data source and as child click listener, so a null adapter
        // here clears both.
        binding.listView.setAdapter(adapter)
        binding.listView.setOnChildClickListener(adapter)
        // 檢查列表是否為空及修改完成按鈕
        adapter?.checkListAndModifyTitleAndButton()
        adapter?.expandAll()
        // Clearing the filter text fires the text watcher with an empty query, so no filter from
        // the earlier tab carries over.
        binding.filter.setText(null)
        CommonUtils2.hideKeyboardForView(this, binding.filter)
        // Focus moves to the list once the keyboard is hidden, so the filter field does not keep
        // it.
        binding.listView.requestFocus()
    }
}
