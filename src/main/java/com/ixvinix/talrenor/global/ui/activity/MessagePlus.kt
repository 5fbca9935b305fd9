package com.ixvinix.talrenor.global.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.IntentFilter
import android.net.Uri
import androidx.core.content.IntentCompat
import androidx.core.os.bundleOf
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.global.component.ChatShareHelper
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment
import com.ixvinix.talrenor.ui.more.fragment.QrCodeLoginFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAccountFragment
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment
import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment
import app.account.MemberManager
import app.chat.image.MessageManager
import app.chat.image.SyncLoginThread
import app.support.LockScreenHelper
import app.account.AccountManager2
import app.chat.sync.HousekeepingThread
import app.messaging.MessagePlusCallback
import app.messaging.MessagePlusDialogClickListener
import app.messaging.MessagePlusHandler
import app.messaging.MessagePlusLayoutListener
import app.messaging.MessagePlusWorkerThread
import app.share.ApplicationViewModelFactory
import app.share.StatusViewModel
import com.ixvinix.talrenor.receiver.MessagePlusBroadcastReceiver
import com.ixvinix.talrenor.receiver.voip.ScreenReceiver
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils
import com.ixvinix.talrenor.ui.enterprise.component.EnterpriseIsolationHelper
import com.ixvinix.talrenor.ui.state.SyncFriendData
import com.ixvinix.talrenor.global.component.LogUtil
import app.util.CommonUtils2
import app.ui.callbacks.SwitchRunnable
import com.ixvinix.talrenor.ui.voip.helper.VoipFloatViewHelper
import backpress.BackPressHandler
import database.DatabaseManager as MultiMsgSync
import com.talrenor.R
import com.talrenor.databinding.MessagePlusBinding

/**
 * The main screen: the parts' pages as tabs of a bottom navigation bar (home, enterprise, chat,
 * friend), shown one at a time in fragmentArea.
 */
class MessagePlus : BaseActivity() {

    var binding: MessagePlusBinding? = null

    /** The force-upgrade panel, inflated from its stub on first use. */
    var forceUpdateLayout: View? = null

    /** The enterprise-isolation panel, inflated from its stub on first use. */
    var eaIsolationLayout: RelativeLayout? = null

    /** True when WelcomeActivity started this screen ("is_from_welcome"). */
    var isFromWelcome = false

    /**
     * The page of each tab. A part joins its tab by one line here; a tab without a page is not
     * selected.
     */
    private val tabPages: Map<Int, Class<out Fragment>> = mapOf(
        R.id.homeItem to HomePageFragment::class.java,
        R.id.enterpriseItem to EnterpriseAccountFragment::class.java,
        R.id.chatItem to ChatRoomListFragment::class.java,
        R.id.friendItem to FriendListFragment::class.java,
    )

    /** The unread-status checks of the main screen (MessagePlusBroadcastReceiver 117/128). */
    val viewModel: StatusViewModel by viewModels { ApplicationViewModelFactory() }

    /** Main-thread messages: 101 sticker history sync, 102 chat tab badge, 103 unread check, 104 app badge. */
    var updateHandler: MessagePlusHandler? = null

    private val workThread = HandlerThread("MessagePlusWork")

    /**
     * Background work of the "FriendsListMPlus" notices: 201 counts the unread messages of each
     * chat room again from the database (103), 202 shows the unread total on the chat tab and the
     * app badge (102).
     */
    lateinit var workHandler: Handler

    /** The receiver of the "FriendsListMPlus" notices while this screen lives. */
    private var messagePlusReceiver: MessagePlusBroadcastReceiver? = null

    /** The one message dialog of showDialogOnce while it shows. */
    private var onceDialog: AlertDialog? = null

    /** The floating view of a call that goes on while this screen is in front (SwitchRunnable 23). */
    val floatViewHelper = VoipFloatViewHelper(this)

    /** True from onCreate until the screen first pauses (ScreenReceiver reads it on unlock). */
    @JvmField
    var isFromCreate = false

    /** Logs in to the chat server again on unlock while this screen lives. */
    private val screenReceiver = ScreenReceiver().also { it.messageActivity = this }

    val bottomNavigationView: BottomNavigationView
        get() = binding!!.bottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activeInstanceCount++
        isFromCreate = true
        isFromWelcome = intent.getBooleanExtra("is_from_welcome", false)

        binding = MessagePlusBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setupNavListeners()

        // The chat tab's badge stands hidden until the unread total arrives (MessagePlusHandler 102).
        bottomNavigationView.getOrCreateBadge(R.id.chatItem).isVisible = false
        updateHandler = MessagePlusHandler(this)
        workThread.start()
        workHandler = Handler(workThread.looper) { msg -> handleWork(msg); true }
        messagePlusReceiver = MessagePlusBroadcastReceiver(this)
        LocalBroadcastManager.getInstance(this).registerReceiver(messagePlusReceiver!!, IntentFilter("FriendsListMPlus"))
        registerReceiver(screenReceiver, IntentFilter(Intent.ACTION_USER_PRESENT).apply { addAction(Intent.ACTION_SCREEN_OFF) })
        SyncFriendData.state.observe(this) { MessagePlusCallback(this, 0).invoke(it) }
        viewModel.unreadStatus.observe(this) { MessagePlusCallback(this, 1).invoke(it) }
        updateScreenshotLock()
        MessagePlusWorkerThread(this, 0).start()

        if (savedInstanceState == null) {
            when (menuMode) {
                2 -> selectSecondTab()
                3 -> selectThirdTab()
                4 -> selectFourthTab()
                // The home item stands selected already (the bar's first), so its page is shown directly.
                else -> showTab(R.id.homeItem)
            }
            handOver()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        isFromWelcome = intent.getBooleanExtra("is_from_welcome", false)
        handOver()
    }

    override fun onStart() {
        super.onStart()
        LockScreenHelper.applyLockScreen(this)
        // The chat connection opens (or logs in again) whenever the main screen starts.
        SyncLoginThread(MessageManager.getInstance(), this, 0).start()
        MessagePlusWorkerThread(this, 2).start()
    }

    /** The time of leaving, which the lock check of onStart reads. */
    override fun onPause() {
        super.onPause()
        AppPreferences.getInstance(this).setLockQuitLastTime(System.currentTimeMillis())
        isFromCreate = false
    }

    override fun onDestroy() {
        activeInstanceCount--
        messagePlusReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        unregisterReceiver(screenReceiver)
        updateHandler?.removeCallbacksAndMessages(null)
        workThread.quit()
        binding = null
        super.onDestroy()
    }

    /** Ties the bottom navigation bar to the tab pages. */
    fun setupNavListeners() {
        bottomNavigationView.setOnItemSelectedListener { item -> showTab(item.itemId) }
        bottomNavigationView.setOnItemReselectedListener(MessagePlusLayoutListener(this))
    }

    /** Back from the call screen during a call: the call's floating view shows (SwitchRunnable 23). */
    override fun onResume() {
        super.onResume()
        binding?.root?.post(SwitchRunnable(this, 23))
    }

    private fun showTab(itemId: Int): Boolean {
        val page = tabPages[itemId] ?: return false
        menuMode = when (itemId) {
            R.id.enterpriseItem -> 2
            R.id.chatItem -> 3
            R.id.friendItem -> 4
            else -> 1
        }
        val fragmentManager = supportFragmentManager
        // A tab starts from its own page: whatever was opened above the previous tab is dropped.
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        fragmentManager.beginTransaction()
            .replace(R.id.fragmentArea, page, null, page.name)
            .commit()
        return true
    }

    /** The top page gets first refusal; default back handling runs only when it returns false. */
    override fun onBackPressed() {
        val fragment = CommonUtils2.getTopFragment(supportFragmentManager)
        if (fragment is BackPressHandler && fragment.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    fun selectFirstTab() {
        bottomNavigationView.selectedItemId = R.id.homeItem
    }

    fun selectSecondTab() {
        bottomNavigationView.selectedItemId = R.id.enterpriseItem
    }

    fun selectThirdTab() {
        bottomNavigationView.selectedItemId = R.id.chatItem
    }

    fun selectFourthTab() {
        bottomNavigationView.selectedItemId = R.id.friendItem
    }

    /** Shows the page of the selected tab again from its start, after the data behind it changed. */
    fun reloadContent() {
        showTab(bottomNavigationView.selectedItemId)
    }

    /** The friend tab, from a page that closes itself. */
    fun showFriendList() {
        selectFourthTab()
    }

    /** Shows or hides the dot on the home tab (something new behind the home page). */
    fun updateHomeBadge(showRed: Boolean) {
        val badge = bottomNavigationView.getOrCreateBadge(R.id.homeItem)
        badge.clearNumber()
        badge.isVisible = showRed
    }

    /** Shows the dot on the friend tab while newly added friends wait to be seen. */
    fun updateFriendBadge() {
        val badge = bottomNavigationView.getOrCreateBadge(R.id.friendItem)
        badge.clearNumber()
        badge.isVisible = MemberManager.getInstance().newFriendIds.isNotEmpty()
    }

    /** Inflates the force-upgrade panel once; the caller picks which of its parts shows. */
    fun showForceUpgrade() {
        if (forceUpdateLayout == null) {
            forceUpdateLayout = binding!!.stubForceUpgrade.inflate()
        }
        forceUpdateLayout!!.visibility = View.VISIBLE
    }

    fun showMessageDialog(message: String?) {
        AlertDialog.Builder(this)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setPositiveButton(R.string.confirm, null)
            .show()
    }

    private fun handleWork(msg: Message) {
        when (msg.what) {
            201 -> HousekeepingThread(this, 6).run()
            202 -> {
                val count = ChatBadgeCountUtils.getChatRoomUnReadCount()
                updateHandler?.obtainMessage(102, count)?.sendToTarget()
                updateHandler?.obtainMessage(104, count)?.sendToTarget()
            }
        }
    }

    /** A message dialog that is not shown twice at once; its button shows the upgrade panel. */
    fun showDialogOnce(message: String?) {
        if (onceDialog?.isShowing == true) return
        onceDialog = AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setPositiveButton(R.string.confirm, MessagePlusDialogClickListener(this, 3))
            .show()
    }

    /** A push notice that reached the open screen: its extras become this screen's intent. */
    fun handlePushIntent(extras: Bundle) {
        setIntent(Intent(intent).replaceExtras(extras))
        handOver()
    }

    /**
     * Hands on what the starting screen put on the intent: a push's (or a one-room share's) room
     * opens over the chat tab, a share goes to its rooms (ChatShareHelper), and a link reaches its
     * page: an official account by the id its path ends with, the dial pad, the web client's QR
     * login. Nothing takes the biometric links ("bioAuth", "bioAuthFastLogin").
     */
    private fun handOver() {
        val extras = intent.extras ?: return
        if (extras.getBoolean("show_chat_room")) {
            bottomNavigationView.menu.findItem(R.id.chatItem).isChecked = true
            showTab(R.id.chatItem)
            if (extras.containsKey("pushUserId") || extras.containsKey("pushGroupId")) {
                CommonUtils2.replaceFragmentByClass(supportFragmentManager, ChatRoomFragment::class.java, R.id.fragmentArea, bundleOf(
                    "user_id" to extras.getString("pushUserId"), "group_id" to extras.getString("pushGroupId"),
                    "service_circle_manager_id" to extras.getString("pushServiceCircleMangerId")))
            }
        }
        if (ChatShareHelper.checkShareIntent(this)) ChatShareHelper.processShareAndReset(this)
        IntentCompat.getParcelableExtra(intent, "webAddCelebrity", Uri::class.java)?.lastPathSegment?.let {
            CommonUtils2.replaceFragmentByClass(supportFragmentManager, AllInOnePagerFragment::class.java, R.id.fragmentArea,
                bundleOf(AllInOnePagerFragment.BUNDLE_KEY_USER_ID to it))
        }
        extras.getString("auto_dial_phone_number")?.let { CommonUtils2.dialPhone(this, it) }
        IntentCompat.getParcelableExtra(intent, "qrCodeLogin", Uri::class.java)?.let {
            CommonUtils2.replaceFragmentByClass(supportFragmentManager, QrCodeLoginFragment::class.java, R.id.fragmentArea, bundleOf(
                QrCodeLoginFragment.BUNDLE_KEY_SERVICE_NAME to it.getQueryParameter("sname"),
                QrCodeLoginFragment.BUNDLE_KEY_AUTH to it.getQueryParameter("auth"),
                QrCodeLoginFragment.BUNDLE_KEY_SECRET to it.getQueryParameter("secret")))
        }
    }

    /** Screenshots are blocked while any enterprise account asks for it. */
    fun updateScreenshotLock() {
        if (AccountManager2.getInstance().isScreenshotLocked(this)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    fun showErrorDialog(code: Int, message: String?) {
        showMessageDialog("$message ($code)")
    }

    /** An enterprise account asks for isolation; confirming starts it (MessagePlusDialogClickListener 2). */
    fun showEnterpriseIsolationAlert() {
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.app_name)
            .setMessage(R.string.enter_isolation_message)
            .setPositiveButton(R.string.confirm, MessagePlusDialogClickListener(this, 2))
            .show()
    }

    /** The isolation ended: the friends it hid come back. */
    fun showExitIsolation() {
        EnterpriseIsolationHelper.exitIsolation(this, eaIsolationLayout)
    }

    /**
     * The group "@input?" notice (message id, group id). No screen of the tree shows it; it is
     * logged.
     */
    fun handleMfaRequest(messageId: String?, groupId: String?) {
        LogUtil.record("groupInput", "$groupId $messageId")
    }

    companion object {
        /**
         * The checks of a start of the main screen: the stored multi-message packets are handled
         * (one sync at a time), the unread counts are read again and the sticker history sync
         * starts.
         */
        @JvmStatic
        fun runStartupTasks(plus: MessagePlus) {
            if (MultiMsgSync.getInstance().loading.compareAndSet(false, true)) {
                MessagePlusWorkerThread(plus, 1).start()
            }
            if (plus.isFinishing || plus.isDestroyed) return
            plus.workHandler.sendEmptyMessage(201)
            plus.updateHandler?.sendEmptyMessage(101)
        }

        /** The tab now shown: 1 home, 2 enterprise, 3 chat, 4 friend. */
        @JvmField
        var menuMode = 0

        /** The tab to select when a page asks to return to the tabs (same numbering). */
        @JvmField
        var currentTabAction = 0

        /** How many main screens are alive. */
        @JvmField
        var activeInstanceCount = 0
    }
}
