/*
 * Hosts a "more" page that shows a three-column grid of function cells, routes each tapped cell to
 * another screen by its name, and opens the user's QR code page when qrCodeView is clicked. The
 * cell list and its badge values come from MorePageFragmentViewModel LiveData, and onViewCreated
 * attaches observers for them before it starts the first fetches. onStart re-requests both
 * do-not-disturb settings every time the page starts. A local broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, lets other parts of the app trigger the same re-fetches.
 * Most destinations replace R.id.fragmentArea in the parent fragment manager through
 * navigateToFragment or CommonUtils2.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountManager2
import app.account.ScheduleMessageManager
import app.chatroom.history.ApiRequestHelper
import app.chatroom.history.FreeSwitchApiClient
import extensions.getAccountInfo
import app.collation.LazyFactory
import app.util.ActivityUtils
import app.callbacks.MorePageObserver
import app.share.SavedStateViewModelProviderFactory
import app.util.AppUtils
import app.util.CommonUtils2
import ui.ViewUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentMorePageBinding
import com.ixvinix.talrenor.dbinfo.gift.GiftBox
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityListFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.WebViewFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendAddItemFragment
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment
import com.ixvinix.talrenor.ui.friend.fragment.ProfileQRCodeFragment
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.ui.gift.fragment.GiftListFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateOrSearchFragment
import com.ixvinix.talrenor.ui.keypad.component.SpaceItemDecoration
import com.ixvinix.talrenor.ui.more.adapter.MorePageAdapter
import com.ixvinix.talrenor.ui.more.viewmodel.MorePageFragmentViewModel
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountManagementFragment
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleListFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityChooserFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityFunctionFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansMainFragment
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadListFragment
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxAccountSettingFragment
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchAccountSettingFragment
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper
import kotlin.reflect.KClass

class MorePageFragment : MemoryDumpFragment() {

    companion object {
        /**
         * Public action string that other components send through LocalBroadcastManager to make
         * this page re-fetch the schedule message count.
         */
        const val ACTION_MORE_RECEIVER = "action_more_receiver"
        private const val TAG = "MorePageFragment"
    }

    /**
     * Created in onCreate and kept until onDestroy, so the same instance can be unregistered
     * there; the non-null assertions in both methods rely on that pairing.
     */
    private var mBroadcastReceiver: ActionBroadcastReceiver? = null
    /**
     * Set in onViewCreated, so observers and other callers use safe calls; before the view exists
     * it is null and updates are dropped.
     */
    var adapter: MorePageAdapter? = null
    var giftCount = 0
    var scheduleCount = 0
    var fansCount = 0
    /**
     * Valid only between onCreateView and onDestroyView; it is cleared in onDestroyView so the
     * fragment does not keep the old view hierarchy alive.
     */
    private var binding: FragmentMorePageBinding? = null

    /**
     * Fragment-scoped ViewModel built lazily by a saved-state factory that receives a
     * MorePageObserver bound to this fragment. It is first touched in onViewCreated, or by a
     * broadcast if one arrives earlier.
     */
    private val viewModel by viewModels<MorePageFragmentViewModel> {
        SavedStateViewModelProviderFactory(this, MorePageObserver(this, 6))
    }

    override fun onAttach(context: Context) {
        LogUtil.log(TAG, "onAttach")
        super.onAttach(context)
    }

    /**
     * The receiver is registered here rather than with the view, so broadcasts keep updating the
     * ViewModel while the fragment exists, even when it is hidden or its view is being recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        // 建立一個名為 "action_more_receiver" 的意圖篩選器
        val intentFilter = IntentFilter(ACTION_MORE_RECEIVER).apply {
            // 添加另一個名為 "FriendsListMPlus" 的動作到意圖篩選器
            addAction("FriendsListMPlus")
        }

        // 初始化廣播接收器
        mBroadcastReceiver = ActionBroadcastReceiver()
        // 註冊本地廣播接收器
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            mBroadcastReceiver!!, intentFilter
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.log(TAG, "onCreateView")
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentMorePageBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Pairs with the registration in onCreate; without it, broadcasts would keep reaching a
     * destroyed fragment and its ViewModel.
     */
    override fun onDestroy() {
        LogUtil.log(TAG, "onDestroy")
        // 解除註冊本地廣播接收器
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mBroadcastReceiver!!)
        super.onDestroy()
    }

    /**
     * The adapter is detached before the binding is dropped, so the RecyclerView no longer
     * references the adapter and its click listener after the view is gone.
     */
    override fun onDestroyView() {
        LogUtil.log(TAG, "onDestroyView")
        super.onDestroyView()
        // 設置 RecyclerView 的適配器為 null
        binding!!.rvFunctions.adapter = null
        // 將綁定設置為 null
        binding = null
    }

    override fun onDetach() {
        LogUtil.log(TAG, "onDetach")
        super.onDetach()
    }

    /**
     * Show and hide transactions do not re-run onStart, so the bottom navigation is re-shown here
     * whenever the page becomes visible again; hiding it does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.log(TAG, "onHiddenChanged $hidden")
        super.onHiddenChanged(hidden)
        if (!hidden) {
            ActivityUtils.showBottomNav(activity)
        }
    }

    override fun onPause() {
        LogUtil.log(TAG, "onPause")
        super.onPause()
    }

    override fun onResume() {
        LogUtil.log(TAG, "onResume")
        super.onResume()
    }

    override fun onStart() {
        LogUtil.log(TAG, "onStart")
        super.onStart()

        // Re-fetched on every start so the badges reflect changes made on other screens; results
        // arrive through cpbxDoNotDisturb and fsDoNotDisturb, which are observed in onViewCreated.
        viewModel.getCPBXDoNotDisturbSetting(
            AccountManager2.getInstance(),
            ApiRequestHelper,
            requireContext()
        )

        viewModel.getFreeSwitchDoNotDisturbSetting(
            AccountManager2.getInstance(),
            FreeSwitchApiClient(),
            requireContext()
        )

        // 固定為直向顯示
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onStop() {
        LogUtil.log(TAG, "onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        // Set up before the grid; the listener is a property, so it already exists at this point.
        binding!!.qrCodeView.setOnClickListener(qrCodeClickListener)


        adapter = MorePageAdapter(onItemClickListener)
        binding!!.rvFunctions.adapter = adapter
        // Three columns per row: for example, seven cells are laid out in rows of 3, 3 and 1.
        binding!!.rvFunctions.layoutManager = GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
        // Both spacing values are 1dp, converted to pixels for the current screen density.
        binding!!.rvFunctions.addItemDecoration(SpaceItemDecoration(LazyFactory.dpToPx(1), LazyFactory.dpToPx(1)))

        // 設置 viewModel 的函數列表觀察者
        viewModel.functionCells.observe(viewLifecycleOwner) { cells ->
            adapter?.submitList(ArrayList(cells))
        }

        // 設置 viewModel 的禮物數量觀察者
        viewModel.giftCount.observe(viewLifecycleOwner) { count ->
            adapter?.setNewGiftCount(count ?: 0)
        }

        // The count is passed through unchanged, including null, unlike the gift and fans counts,
        // which default to 0.
        viewModel.scheduleMessageCount.observe(viewLifecycleOwner) { count ->
            adapter?.setScheduleMessageCount(count)
        }

        // 設置 viewModel 的粉絲未讀數量觀察者
        viewModel.fansUnreadCount.observe(viewLifecycleOwner) { count ->
            adapter?.setFansUnreadCount(count ?: 0)
        }

        // isEnabled == true maps null to false. The voicemail count is read from DynamicData only
        // when this value arrives, so a change in the count alone does not refresh the cell.
        viewModel.cpbxDoNotDisturb.observe(viewLifecycleOwner) { isEnabled ->
            adapter?.setCPBXDontDisturbAndNewVMCount(isEnabled == true, DynamicData.CPBX_NVM_COUNT)
        }

        // Same pattern as the CPBX cell: null means off, and FS_UNREAD_COUNT is sampled when the
        // setting value arrives.
        viewModel.fsDoNotDisturb.observe(viewLifecycleOwner) { isEnabled ->
            adapter?.setFsDontDisturbAndUnreadVMCount(isEnabled == true, DynamicData.FS_UNREAD_COUNT)
        }

        // 確保 activity 不為 null
        activity?.let { act ->
            // 如果伺服器版本更新，設置新設置為 true
            if (AppUtils.isServerVersionNewer()) {
                // Only ever sets the flag to true; nothing in this class clears it, so the marker
                // stays until the adapter is rebuilt.
                adapter?.setNewSetting(true)
            }

            // 獲取排程消息的數量
            viewModel.getScheduleMessageCount(ScheduleMessageManager.getInstance(), requireContext())
            // 獲取新禮物的數量
            viewModel.getNewGiftCount(GiftBox.getInstance(), requireContext())
            // 刷新未讀的粉絲數量
            viewModel.refreshFansUnreadCount()
        }

        // Runs after the adapter and observers are in place, passing false for the root view.
        ViewUtils.showLoading(binding!!.root, false)
    }

    // 導航到指定的 Fragment
    fun navigateToFragment(
        fragment: KClass<out Fragment>,
        bundle: Bundle?
    ) {
        // Looks up the destination by its Java class, replaces R.id.fragmentArea with it and hands
        // over bundle; callers here pass null when there are no arguments.
        CommonUtils2.replaceFragmentByClass(
            parentFragmentManager,
            fragment.java,
            R.id.fragmentArea,
            bundle
        )
    }

    // 處理廣播接收的類
    inner class ActionBroadcastReceiver : BroadcastReceiver() {
        /**
         * Dispatches on the action. ACTION_MORE_RECEIVER refreshes the schedule count.
         * FriendsListMPlus acts only for MessageType 102 or 117. Every other value and action is
         * ignored.
         */
        override fun onReceive(context: Context, intent: Intent) {
            LogUtil.dateFormat.apply {
                when (intent.action) {
                    ACTION_MORE_RECEIVER -> {
                        // 獲取排程消息的數量
                        viewModel.getScheduleMessageCount(ScheduleMessageManager.getInstance(), requireContext())
                    }
                    "FriendsListMPlus" -> {
                        // Bundle.getInt returns 0 when the key is absent, so a missing MessageType
                        // becomes 0 and falls to the empty else; the value is null only when the
                        // intent has no extras at all.
                        val messageType = intent.extras?.getInt("MessageType")
                        if (messageType != null) {
                            when (messageType) {
                                102 -> {
                                    // 刷新未讀的粉絲數量
                                    viewModel.refreshFansUnreadCount()
                                }
                                // Requests the same pair of do-not-disturb settings that onStart
                                // fetches, so pushes can update the badges without a restart.
                                117 -> {
                                    viewModel.getCPBXDoNotDisturbSetting(
                                        AccountManager2.getInstance(),
                                        ApiRequestHelper,
                                        requireContext()
                                    )

                                    viewModel.getFreeSwitchDoNotDisturbSetting(
                                        AccountManager2.getInstance(),
                                        FreeSwitchApiClient(),
                                        requireContext()
                                    )
                                }
                                else -> {

                                }
                            }
                        }
                    }
                    else -> {
                        //no impl
                    }
                }
            }
        }
    }

    /**
     * Routes taps by cell.name; a name with no branch does nothing. It is declared as a property
     * so it exists before onViewCreated hands it to the adapter.
     */
    private val onItemClickListener =
        MorePageAdapter.OnItemClickListener { cell ->
            LogUtil.dateFormat.apply {
                when (cell.name) {
                    "COOL" -> {
                        navigateToFragment(
                            StickerDownloadListFragment::class,
                            bundleOf("support_back_to_previous" to true)
                        )
                        // Analytics runs after navigation and any exception is caught, so a
                        // logging failure cannot interrupt the screen change that already
                        // happened.
                        try {
                            LazyFactory.logAnalyticsEvent("UIAction", "Click", "More CoolSticker")
                        } catch (e: Exception) {
                            e.message
                        }
                    }

                    "EIM" -> {
                        navigateToFragment(EnterpriseJoinAccountFragment::class, null)
                    }

                    "CELEB" -> {
                        navigateToFragment(
                            CelebrityListFragment::class,
                            null
                        )
                    }

                    "GROUP" -> {
                        navigateToFragment(GroupCreateOrSearchFragment::class, null)
                    }

                    "SERVICE_CIRCLE" -> {
                        val accountInfo = requireContext().getAccountInfo()
                        val managerUserId = accountInfo.managerUserIds.firstOrNull()
                        // With multiple accounts, the chooser opens in MANAGER mode. Otherwise the
                        // first managerUserIds entry is passed, or null if the list is empty. For
                        // example, ids [a, b] with multipleAccounts false pass "a".
                        if (accountInfo.multipleAccounts) {
                            navigateToFragment(
                                CelebrityChooserFragment::class,
                                bundleOf("navigationType" to CelebrityChooserFragment.NavigationType.MANAGER)
                            )
                        } else {
                            navigateToFragment(
                                CelebrityFunctionFragment::class,
                                bundleOf("managerUserId" to managerUserId)
                            )
                        }
                    }
                    "FANS_CHAT_ROOM" -> {
                        val accountInfo = requireContext().getAccountInfo()
                        val managerUserId = accountInfo.managerUserIds.firstOrNull()
                        // Same decision as SERVICE_CIRCLE, but the chooser gets FANS mode and a
                        // single account goes straight to FansMainFragment.
                        if (accountInfo.multipleAccounts) {
                            navigateToFragment(
                                CelebrityChooserFragment::class,
                                bundleOf("navigationType" to CelebrityChooserFragment.NavigationType.FANS)
                            )
                        } else {
                            navigateToFragment(
                                FansMainFragment::class,
                                bundleOf("managerUserId" to managerUserId)
                            )
                        }
                    }


                    "ADD_FRIEND" -> {
                        navigateToFragment(FriendAddItemFragment::class, null)
                    }
                    "PROFILE" -> {
                        navigateToFragment(ProfileFragment::class, null)
                    }
                    "SCHEDULE" -> {
                        navigateToFragment(
                            ScheduleListFragment::class,
                            null
                        )
                        try {
                            LazyFactory.logAnalyticsEvent("UIAction", "Click", "More Schedule")
                        } catch (e: Exception) {
                            e.message
                        }
                    }

                    "GIFT_PLUS" -> {
                        // When gifts are not enabled for this account, an alert with a single
                        // confirm button is shown and no navigation happens.
                        if (AccountManager2.getInstance().isAllGiftEnabled(requireContext())) {
                            navigateToFragment(GiftListFragment::class, null)
                        } else {
                            AlertDialog.Builder(requireContext()).apply {
                                setTitle(R.string.app_name)
                                setMessage(R.string.gift_not_use_alert)
                                setPositiveButton(R.string.confirm, null)
                            }.show()
                        }
                    }
                    "SETTING" -> {
                        navigateToFragment(SettingPageFragment::class, null)
                    }

                    "MPLUS_PAY" -> {
                        navigateToFragment(AccountManagementFragment::class, null)
                    }

                    "WEB_CLIENT" -> {
                        navigateToFragment(WebClientFragment::class, null)
                    }

                    "ENTERPRISE_APPLY" -> {
                        val title = requireContext().getString(R.string.apply_now_ea)
                        // An empty path means the base apply URL is used as built by ServerUrls.
                        val applyUrl = ServerUrls.buildUrl(ServerUrls.enterpriseUrls, "")
                        // WebViewFragment reads the title, the URL and an open-link type of 3 from
                        // these keys; CELEBRITY_APPLY builds the same bundle.
                        try {
                            val args = Bundle()
                            args.putString("bundle_key_title", title)
                            args.putString("bundle_key_url", applyUrl)
                            args.putInt("bundle_key_webview_open_link_type", 3)
                            CommonUtils2.replaceFragmentByClass(
                                parentFragmentManager,
                                WebViewFragment::class.java,
                                R.id.fragmentArea,
                                args
                            )
                        } catch (e: Exception) {
                            e.message
                        }
                    }

                    "CLOUD_PBX_SETTING" -> {
                        // context?.let makes a tap that arrives after detach do nothing. A null or
                        // empty account name also ends the branch. A configured CPBX account opens
                        // its settings with the user id; otherwise the helper opens the login
                        // page.
                        this@MorePageFragment.context?.let { context ->
                            val userId = AccountManager2.getInstance().findAccountWithName(context)?.takeIf { it.isNotEmpty() }
                            userId?.let { validUserId ->
                                if (AccountManager2.isCpbxAccountConfigured(context, validUserId)) {
                                    navigateToFragment(
                                        CloudPbxAccountSettingFragment::class,
                                        bundleOf("BUNDLE_KEY_ENTERPRISE_USER_ID" to validUserId)
                                    )
                                } else {
                                    CloudPBXAccountHelper.openLoginPage(
                                        parentFragmentManager,
                                        validUserId
                                    )
                                }
                            }
                        }
                    }

                    "FREE_SWITCH_SETTING" -> {
                        // Mirrors CLOUD_PBX_SETTING, but the user id comes from findAccountWithKey
                        // and the check uses isFreeSwitchConfigured.
                        this@MorePageFragment.context?.let { context ->
                            val userId = AccountManager2.getInstance().findAccountWithKey(context)?.takeIf { it.isNotEmpty() }
                            userId?.let { validUserId ->
                                if (AccountManager2.isFreeSwitchConfigured(context, validUserId)) {
                                    navigateToFragment(
                                        FreeSwitchAccountSettingFragment::class,
                                        bundleOf("BUNDLE_KEY_ENTERPRISE_USER_ID" to validUserId)
                                    )
                                } else {
                                    FreeSwitchAccountHelper.openLoginPage(
                                        parentFragmentManager,
                                        validUserId
                                    )
                                }
                            }
                        }
                    }

                    "CELEBRITY_APPLY" -> {
                        val title = requireContext().getString(R.string.apply_now_sc)
                        // The club base URL is combined with a fixed page path, unlike
                        // ENTERPRISE_APPLY, which passes an empty path.
                        val applyUrl = ServerUrls.buildUrl(
                            ServerUrls.clubUrls,
                            "MplusCelebrityManager/application_servicecircle.jsp"
                        )
                        try {
                            val args = Bundle()
                            args.putString("bundle_key_title", title)
                            args.putString("bundle_key_url", applyUrl)
                            args.putInt("bundle_key_webview_open_link_type", 3)
                            CommonUtils2.replaceFragmentByClass(
                                parentFragmentManager,
                                WebViewFragment::class.java,
                                R.id.fragmentArea,
                                args
                            )
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                }
            }
        }

    /**
     * Held as a property so the same listener is ready when onViewCreated attaches it to
     * qrCodeView.
     */
    private val qrCodeClickListener = View.OnClickListener {
        // The user's own QR code page.
        navigateToFragment(ProfileQRCodeFragment::class, null)
    }
}
