/*
 * Runs one of many suspending jobs chosen by an integer case id, and casts the shared target to
 * the type that case expects. Most cases attach a collector object to a flow exposed by a
 * fragment's view model, so the call stays suspended while that flow is being collected. The other
 * cases do one-shot work: switching tabs in the main activity, emitting a refresh signal, running
 * work on the IO dispatcher, resetting chat history, deleting an account, and the long startup
 * sequence of the welcome screen. The secondary constructor fixes the case to 27 and stores the
 * mode that only that case reads. A target of the wrong type fails with a ClassCastException at
 * its cast, except in case 27, which catches it.
 */
package app.ui.flow

import app.chatroom.callback.UiDeferredAction
import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import app.broadcast.listener.LoadMemberCollector
import app.bulletin.handlers.BulletinStateCollector
import app.bulletin.handlers.PhotoDecodeStateCollector
import app.bulletin.handlers.PhotoPagerLoadStateCollector
import app.celebrity.AdminNicknameStateCollector
import app.celebrity.MemoStateCollector
import app.celebrity.NicknameStateCollector
import app.celebrity.StatusStateCollector
import com.talrenor.R
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.component.DataMigrator
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2 as AppPreferences
import com.ixvinix.talrenor.preference.PushPreferences
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.WelcomeActivity
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastFriendChooserFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinCreateOrEditFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinPhotoViewerFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinPhotoViewerPagerFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseGroupFilterFragment
import com.ixvinix.talrenor.ui.friend.fragment.ChangePasswordFragment
import com.ixvinix.talrenor.ui.location.fragment.ViewLocationFragment
import com.ixvinix.talrenor.ui.meet.CreateMeetFragment
import com.ixvinix.talrenor.ui.meet.MeetHistoryFragment
import com.ixvinix.talrenor.ui.more.fragment.AdvancedCallSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.CallSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.GiftPlusSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.HouseKeepingFragment
import com.ixvinix.talrenor.ui.more.fragment.RestoreChatHistoryFragment
import com.ixvinix.talrenor.ui.more.fragment.SystemSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.WebClientFragment
import com.ixvinix.talrenor.ui.more.viewmodel.SystemSettingFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansCatchFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityAdminNicknameSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityMemoSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityNicknameSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityStatusSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignMemberListFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.CelebrityChooserFragmentViewModel
import com.ixvinix.talrenor.ui.webrtc.fragment.ParticipantsInviteFragment
import app.country.CountryCache
import app.enterprise.account.InviteResultCollector
import app.fans.handlers.AsyncTaskStateCollector as FansCatchStateCollector
import files.FileUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import app.chat.notify.ChatMediaUtils
import app.chat.notify.PinyinTableLoader
import app.account.AccountManager2 as AccountManager
import app.account.GroupManager
import app.account.ChatRoomManager
import app.chatroom.history.HistoryApi
import app.meet.callbacks.CreateMeetStateCollector
import app.meet.callbacks.MeetHistoryResultCollector
import app.friend.ui.ChangePasswordResultCollector
import app.schedule.MemberListCollector
import app.callbacks.AdvancedCallSettingPbxCollector
import app.callbacks.CallSettingPbxCollector
import app.callbacks.HouseKeepingClearCollector
import app.callbacks.OneTimePasswordStateCollector
import app.callbacks.RestoreChatHistoryStateCollector
import util.ListUtils as StreamUtils
import app.ui.callbacks.SuspendTask as BackgroundTask
import app.util.AppUtils
import app.webrtc.listener.InviteSubmitCoroutine
import app.chat.sync.HousekeepingThread
import java.io.File
import java.io.InputStream
import java.net.NetworkInterface
import java.util.Collections

/**
 * Pairs a case id with an untyped target so that one instance can be called as a suspending
 * function that takes a coroutine scope. The real type of the target is set by the case id and is
 * checked only when that case runs.
 */
class FragmentFlowCollector(private val caseId: Int, private val target: Any) : suspend (CoroutineScope) -> Any? {
    // Only read by case 27, where it is passed on to the history query.
    private var mode: Int = 0

    /**
     * Builds a case 27 job from a context. The mode is assigned after the primary constructor has
     * run, so instances built through the primary constructor keep mode 0.
     */
    constructor(mode: Int, context: Context) : this(27, context as Any) {
        this.mode = mode
    }

    /**
     * Most cases return Unit. Case 27 returns the result of the history call, or null if it fails.
     * Any id not matched below reaches the else branch, including the unused numbers 11 and 14.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (caseId) {
            0 -> {
                val fragment = target as ViewLocationFragment
                // The call suspends until the flow completes or the coroutine is cancelled. Each
                // emitted value goes to the AddressCollector built around the fragment.
                fragment.viewModel.latLngToAddress.collect(AddressCollector(fragment))
            }
            1 -> {
                val fragment = target as FansCatchFragment
                fragment.vm.asyncTaskState.collect(FansCatchStateCollector(fragment))
            }
            2 -> {
                val fragment = target as CelebrityAdminNicknameSetFragment
                fragment.viewModel.saveAdminNicknameState.collect(AdminNicknameStateCollector(fragment))
            }
            3 -> {
                val fragment = target as CelebrityMemoSetFragment
                fragment.vm.saveMemoState.collect(MemoStateCollector(fragment))
            }
            4 -> {
                val fragment = target as CelebrityNicknameSetFragment
                fragment.viewModel.saveNicknameState.collect(NicknameStateCollector(fragment))
            }
            5 -> {
                val fragment = target as CelebrityStatusSetFragment
                fragment.viewModel.saveStatusState.collect(StatusStateCollector(fragment))
            }
            6 -> {
                val fragment = target as CreateMeetFragment
                fragment.vm.createMeetState.collect(CreateMeetStateCollector(fragment))
            }
            7 -> {
                val fragment = target as MeetHistoryFragment
                fragment.vm.result.collect(MeetHistoryResultCollector(fragment))
            }
            8 -> {
                val fragment = target as ScheduleCampaignMemberListFragment
                // The flow comes from a call on the view model rather than a stored property, so
                // each run of this case collects the flow that this call returns.
                fragment.vm.getJoinedEaList().collect(MemberListCollector(fragment))
                Unit
            }
            9 -> {
                val activity = target as MessagePlus
                // The 100 ms pause suspends the coroutine and does not block it, so the caller's
                // thread stays free before the tab switch.
                delay(100L)
                // Values 1 to 4 select the first to fourth tab. Any other value leaves the current
                // tab unchanged.
                when (MessagePlus.currentTabAction) {
                    1 -> activity.selectFirstTab()
                    2 -> activity.selectSecondTab()
                    3 -> activity.selectThirdTab()
                    4 -> activity.selectFourthTab()
                }
                Unit
            }
            10 -> {
                (target as CelebrityChooserFragmentViewModel)._refresh.emit(Unit)
                Unit
            }
            12 -> {
                // The startup steps run in a fixed order. Logged-out users, and users with a
                // pending history restore, leave early for the register page. Only logged-in users
                // reach the diagnostics, the table checks, the account and group loading, and the
                // logo or main page.
                val activity = target as WelcomeActivity
                try {
                    // Both manufacturer and model have '-' and '&' replaced by '_', so the one '-'
                    // that joins them stays the only separator. For example, "Foo-Co" and "A&1"
                    // give "Foo_Co-A_1". Empty values are kept as they are.
                    val manufacturer = Build.MANUFACTURER
                    val safeManufacturer = if (!TextUtils.isEmpty(manufacturer)) {
                        manufacturer.replace("-", "_").replace("&", "_")
                    } else {
                        manufacturer
                    }
                    val model = Build.MODEL
                    val mobileType = safeManufacturer + "-" + (if (!TextUtils.isEmpty(model)) {
                        model.replace("-", "_").replace("&", "_")
                    } else {
                        model
                    })
                    // An exception anywhere in this try skips the rest of it. A failure here
                    // leaves the version and display metrics unsaved, while the startup carries on
                    // with the language update.
                    val editor = AppPreferences.settingsPrefs.edit()
                    editor.putString("MOBILE_TYPE", mobileType)
                    editor.apply()
                    val appVersion = AppUtils.getAppVersion(activity)
                    // The version is kept both in memory through lastAppVersion and in the
                    // settings prefs under LAST_APP_VERSION.
                    AppPreferences.lastAppVersion = appVersion
                    val versionEditor = AppPreferences.settingsPrefs.edit()
                    versionEditor.putString("LAST_APP_VERSION", appVersion)
                    versionEditor.apply()
                    PinyinTableLoader.saveDisplayMetrics(activity)
                } catch (e: Exception) {
                }
                PinyinTableLoader.updateLanguage(activity)
                val letterEditor = AppPreferences.userPrefs.edit()
                // The selected letter id and its flag are cleared on every start, whichever path
                // follows.
                letterEditor.putString("SELECT_LETTER_ID", null)
                letterEditor.apply()
                AppPreferences.setLetterSelected(false)

                // Copies the bundled default notification sound when the file is missing or empty.
                var stream: InputStream? = null
                try {
                    // A null file skips the copy, and an existing file with a nonzero length is
                    // left alone. Failures are swallowed, and the stream is closed in finally even
                    // when it was never opened.
                    val file = ImageFileUtil.getDefaultNotifyFile(activity)
                    if (file != null && (!file.exists() || file.length() == 0L)) {
                        stream = activity.resources.openRawResource(R.raw.a_mplus_default_notify)
                        val bytes = ByteArray(stream.available())
                        stream.read(bytes)
                        ImageFileUtil.writeBytesToFile(file.absolutePath, bytes)
                        ChatMediaUtils.scanMediaFile(activity, file.absolutePath)
                    }
                } catch (e: Exception) {
                    e.message
                } finally {
                    StreamUtils.closeQuietly(stream)
                }

                // The logged-out path ends with return Unit. None of the later logging, table
                // checks, account loading or logo handling runs for it.
                if (!AppPreferences.isLoggedIn()) {
                    try {
                        val applicationContext = activity.applicationContext
                        try {
                            val manager = applicationContext.getSystemService("connectivity") as ConnectivityManager
                            val activeNetwork = manager.activeNetwork
                            if (activeNetwork != null) {
                                val networkCapabilities = manager.getNetworkCapabilities(activeNetwork)
                                if (networkCapabilities != null) {
                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                }
                            }
                        } catch (e: Exception) {
                        }
                        // The bundled database is copied only while IS_ZHUYIN_DATA_INSERT_DB_OK is
                        // false and one of three holds: the messagePlus file is missing, the
                        // ORI_ZHUYIN_DICTIONARY table is missing, or that table has a count of
                        // zero. Because of short-circuiting, the table is queried only when the
                        // file exists.
                        if (!AppPreferences.settingsPrefs.getBoolean("IS_ZHUYIN_DATA_INSERT_DB_OK", false) &&
                            (!File(FileUtils.getDatabasePath(activity) + "messagePlus").exists() ||
                                !MessagePlusLegacyDaoHelper.getInstance(activity).checkTableExists("ORI_ZHUYIN_DICTIONARY") ||
                                MessagePlusLegacyDaoHelper.getInstance(activity).oriZhuYinCount == 0)
                        ) {
                            activity.copyDataBase()
                        }
                    } catch (e: Exception) {
                    }
                    // The migration runs even when the copy above threw, because those exceptions
                    // are caught before this line.
                    DataMigrator.upgradeFromOldVersion(activity)
                    // Only the language "zh" starts HousekeepingThread with 7. Every other
                    // language starts a plain thread around UiDeferredAction with 6. Neither
                    // thread is awaited.
                    if (AppPreferences.getLanguage() == "zh") {
                        HousekeepingThread(activity, 7).start()
                    } else {
                        Thread(UiDeferredAction(activity, 6)).start()
                    }
                    CountryCache.getInstance().loadCountries()
                    // Waits for the splash animation before leaving the page.
                    activity.animationDoneFlow.first { it }
                    activity.goToRegisterPage()
                    return Unit
                }

                // A pending chat history restore also goes to the register page. It skips all
                // later setup, including the data migration and the account and group sync.
                if (RegisterPreferences.getInstance(activity).preferences.getBoolean("is_need_to_restore_chat_history", false)) {
                    activity.goToRegisterPage()
                    return Unit
                }

                // Records any active VPN-style network interface.
                try {
                    // Only interfaces that are up are checked, and the name match is
                    // case-sensitive. A name such as "tun0" or "ppp0" is recorded under UseVpn,
                    // with one record for each matching interface.
                    if (NetworkInterface.getNetworkInterfaces() != null) {
                        val interfaceItr = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator()
                        while (interfaceItr.hasNext()) {
                            val networkInterface = interfaceItr.next()
                            if (networkInterface.isUp) {
                                val name = networkInterface.name
                                if (name.contains("tun", false) || name.contains("ppp", false) ||
                                    name.contains("pptp", false)
                                ) {
                                    LogUtil.record("UseVpn", name)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }

                try {
                    // If either channel lookup returns null, reading its importance throws, and
                    // the catch skips the remaining records of this block without stopping
                    // startup.
                    val manager = activity.getSystemService("notification") as NotificationManager
                    val p2pChannel = manager.getNotificationChannel(PushPreferences.getInstance(activity).getP2pChannelId())
                    val groupChannel = manager.getNotificationChannel(PushPreferences.getInstance(activity).getGroupChannelId())
                    val canDrawOverlays = Settings.canDrawOverlays(activity)
                    LogUtil.record("p2p channel", p2pChannel.importance.toString())
                    LogUtil.record("group channel", groupChannel.importance.toString())
                    LogUtil.record("canDrawOverlays", canDrawOverlays.toString())
                } catch (e: Exception) {
                }

                try {
                    // The records are written in turn. An exception from any one of them stops the
                    // rest of this block but not the startup.
                    val activityManager = activity.getSystemService("activity") as ActivityManager
                    LogUtil.record("AppUserRestricted", activityManager.isBackgroundRestricted.toString())
                    val powerManager = activity.getSystemService("power") as PowerManager
                    LogUtil.record(
                        "IgnoringBatteryOptimizations",
                        powerManager.isIgnoringBatteryOptimizations(activity.packageName).toString()
                    )
                    val connectivityManager = activity.getSystemService("connectivity") as ConnectivityManager
                    // The record is "true" only when data saver blocks this app in the background.
                    LogUtil.record("RestrictBackgroundEnable", (connectivityManager.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED).toString())
                    LogUtil.record(
                        "CallEchoEliminate",
                        VoipPreferences.getInstance(activity).preferences.getBoolean("is_call_echo_eliminate", false).toString()
                    )
                    val audioManager = activity.getSystemService("audio") as AudioManager
                    // The ringer mode and vibrate_when_ringing are recorded as integers. A missing
                    // vibrate setting is recorded as 0.
                    LogUtil.record("ringMode", audioManager.ringerMode.toString())
                    LogUtil.record(
                        "vibratorWhenRinging",
                        Settings.System.getInt(activity.contentResolver, "vibrate_when_ringing", 0).toString()
                    )
                } catch (e: Exception) {
                }

                // This call runs only on the logged-in path. The logged-out path already migrated
                // before it returned.
                DataMigrator.upgradeFromOldVersion(activity)
                // Reloads emoticon and input tables when the stored counts no longer match.
                try {
                    // The emoticon cache is reloaded when no normal emoticons are loaded or when
                    // the stored count differs from the loaded size. For example, a count of 120
                    // with 118 loaded triggers loadEmoticonCache.
                    val emoticonCount = MessagePlusLegacyDaoHelper.getInstance(activity).emoticonCount
                    val emoticonNormal = MessagePlusLegacyDaoHelper.getInstance(activity).emoticonNormal
                    val emoticonSize = emoticonNormal?.size ?: 0
                    val zhuyinCount = AppPreferences.settingsPrefs.getInt("ZUING_COUNT", 0)
                    val orderZuing = DynamicData.orderZuing
                    var zhuyinSize = orderZuing?.size ?: 0
                    val bopomoTitle = DynamicData.bopomoTitle
                    if (bopomoTitle != null) {
                        zhuyinSize += bopomoTitle.size
                    }
                    val pinyinCount = AppPreferences.settingsPrefs.getInt("PINYIN_COUNT", 0)
                    val orderPinyin = DynamicData.orderPinyin
                    var pinyinSize = orderPinyin?.size ?: 0
                    val pinyinTitle = DynamicData.pinyinTitle
                    if (pinyinTitle != null) {
                        pinyinSize += pinyinTitle.size
                    }
                    if (emoticonSize == 0 || emoticonCount != emoticonSize) {
                        ChatMediaUtils.loadEmoticonCache(activity)
                    }
                    // The check passes if no entries are loaded, if the stored ZUING_COUNT differs
                    // from the order list plus titles, or if the title count differs from its
                    // stored total. For example, 400 order entries and 37 titles give 437, which
                    // must equal ZUING_COUNT. A null bopomoTitle counts as zero titles.
                    if (zhuyinSize == 0 || zhuyinCount != zhuyinSize ||
                        (bopomoTitle?.size ?: 0) != AppPreferences.settingsPrefs.getInt("TOTAL_BOPOMO_TITLE_COUNT", 0)
                    ) {
                        PinyinTableLoader.initZuyinTables(activity)
                    }
                    // The pinyin tables follow the same rule as zhuyin, using PINYIN_COUNT for the
                    // order list plus titles and TOTAL_PINYIN_TITLE_COUNT for the titles alone.
                    if (pinyinSize == 0 || pinyinCount != pinyinSize ||
                        DynamicData.pinyinTitle.size != AppPreferences.settingsPrefs.getInt("TOTAL_PINYIN_TITLE_COUNT", 0)
                    ) {
                        PinyinTableLoader.initPinyinOrder(activity)
                    }
                } catch (e: Exception) {
                    e.message
                } finally {
                    System.currentTimeMillis()
                }
                // Account ids and groups are loaded before the wait for the animation, so this
                // work overlaps the animation instead of following it.
                AccountManager.getInstance().getAccountIds(activity)
                GroupManager.getInstance().getAllGroups2(activity, false)
                activity.animationDoneFlow.first { it }
                // A non-null enterprise logo is shown instead of moving on. Only a null logo leads
                // straight to the main page here.
                val logo = activity.getEnterpriseLogo(activity)
                if (logo != null) {
                    activity.showLogo(logo)
                } else {
                    activity.goToMessagePlusPage()
                }
                Unit
            }
            13 -> {
                // withContext suspends this coroutine until run() returns on the IO dispatcher,
                // then resumes on the caller's dispatcher before returning Unit.
                withContext(Dispatchers.IO) { InviteSubmitCoroutine(target as ParticipantsInviteFragment, 0).run() }
                Unit
            }
            15 -> {
                val fragment = target as BroadcastFriendChooserFragment
                fragment.vm.loadMemberState.collect(LoadMemberCollector(fragment))
            }
            16 -> {
                val fragment = target as EnterpriseGroupFilterFragment
                fragment.viewModel.inviteGroup.collect(InviteResultCollector(fragment))
            }
            17 -> {
                val fragment = target as AdvancedCallSettingFragment
                fragment.viewModel.setPbxSetting.collect(AdvancedCallSettingPbxCollector(fragment))
            }
            18 -> {
                val fragment = target as CallSettingFragment
                fragment.viewModel.setPbxSetting.collect(CallSettingPbxCollector(fragment))
            }
            19 -> {
                val fragment = target as GiftPlusSettingFragment
                // The task with id 27 runs on the IO dispatcher, and its result must be a Number.
                // A null or non-numeric result throws here. The badge update below runs after
                // withContext returns, back on the calling dispatcher.
                val badgeCount = (withContext(Dispatchers.IO) { BackgroundTask(27, fragment)() } as Number).toInt()
                // The binding is checked because the view may be gone by the time the background
                // work finishes. A count of 3 shows "3", while zero or a negative count hides the
                // badge.
                if (fragment.binding != null) {
                    if (badgeCount > 0) {
                        fragment.binding!!.myGiftBadgeCountTextView.setVisibility(View.VISIBLE)
                        fragment.binding!!.myGiftBadgeCountTextView.setText(badgeCount.toString())
                    } else {
                        fragment.binding!!.myGiftBadgeCountTextView.setVisibility(View.GONE)
                    }
                }
                Unit
            }
            20 -> {
                val fragment = target as HouseKeepingFragment
                fragment.vm.clearMessageState.collect(HouseKeepingClearCollector(fragment))
            }
            21 -> {
                val fragment = target as RestoreChatHistoryFragment
                fragment.viewModel.chatHistoryState.collect(RestoreChatHistoryStateCollector(fragment))
            }
            22 -> {
                val fragment = target as SystemSettingFragment
                // Each state is passed straight to the fragment's processDeleteAccountState
                // instead of to a separate collector class.
                fragment.vm.deleteAccountState.collect { fragment.processDeleteAccountState(it) }
            }
            23 -> {
                val fragment = target as WebClientFragment
                fragment.vm.oneTimePasswordState.collect(OneTimePasswordStateCollector(fragment))
            }
            24 -> {
                val fragment = target as BulletinCreateOrEditFragment
                fragment.viewModel.bulletinState.collect(BulletinStateCollector(fragment))
            }
            25 -> {
                val fragment = target as BulletinPhotoViewerFragment
                fragment.vm.decodeState.collect(PhotoDecodeStateCollector(fragment))
            }
            26 -> {
                val fragment = target as BulletinPhotoViewerPagerFragment
                fragment.vm.bulletinState.collect(PhotoPagerLoadStateCollector(fragment))
            }
            27 -> {
                // Any exception, including a target that is not a Context, makes this case return
                // null instead of throwing.
                try {
                    val ctx = target as Context
                    // The room list is copied into a new ArrayList before it is passed to the
                    // history call.
                    val roomList = ChatRoomManager.getChatRoomList(ctx)
                    val userId = AppPreferences.getUserId()
                    // The server drops the history older than mode days from these rooms.
                    HistoryApi.fetchResetChatroomBoundary(mode, userId, ArrayList(roomList))
                } catch (e: Exception) {
                    null
                }
            }
            28 -> {
                val viewModel = target as SystemSettingFragmentViewModel
                // When get() yields null, no deletion is attempted, and the case still returns
                // Unit.
                val ctx = viewModel.contextRef.get()
                if (ctx != null) {
                    viewModel.doDeleteAccount(ctx)
                }
                Unit
            }
            else -> {
                // Every case id not listed above, including negative ones, ends here, and its
                // target must be a ChangePasswordFragment.
                val fragment = target as ChangePasswordFragment
                fragment.viewModel.changePasswordResultFlow.collect(ChangePasswordResultCollector(fragment))
            }
        }
    }
}
