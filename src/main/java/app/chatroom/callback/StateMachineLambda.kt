/*
 * Runs many unrelated suspend jobs for chat, scheduling, broadcast, enterprise, login and welcome
 * screens behind one suspend function type, and an integer case picks the job. A configured
 * instance works as a template. Each invoke call builds a fresh copy through create, which carries
 * over the template's receiver and argument or, for some cases, takes the call's parameter as the
 * receiver, and then runs invokeSuspend on that copy. Every branch casts receiver and argument to
 * the types it expects, so the constructor values must match the case index or a
 * ClassCastException follows. Case 12 returns a decoded sticker bitmap or null, and every other
 * branch returns Unit.
 */
package app.chatroom.callback

import app.account.AccountManager2
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import app.ui.callbacks.SuspendTask as BackgroundTaskLambda
import app.ui.callbacks.HeartbeatTask
import app.broadcast.listener.ActionCoroutine as IoTaskLambda
import app.chatroom.history.QrCodeApi
import app.chatroom.history.QueryMode
import app.collation.LazyFactory
import app.chat.notify.ChatMediaUtils
import app.coroutine.task.AppTaskCoroutine
import com.ixvinix.talrenor.ui.broadcast.component.BroadcastMessageSendHelper
import com.google.android.gms.maps.model.LatLng
import com.ixvinix.talrenor.dao.main.MessageDao
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.MPlusSchemeServiceActivity
import com.ixvinix.talrenor.ui.WelcomeActivity
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastChatFragment
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastPhotoFragment
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastStickerFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinSearchListFragment
import com.ixvinix.talrenor.ui.chatroom.component.StickerContentDownloader
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomQueryFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentFileFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment
import com.ixvinix.talrenor.ui.enterprise.component.EnterpriseIsolationHelper
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseAddressBookViewModel
import com.ixvinix.talrenor.ui.friend.component.BigHeadShotFragmentViewModel
import com.ixvinix.talrenor.ui.friend.component.HeadShotType
import com.ixvinix.talrenor.ui.location.fragment.ShareLocationFragment
import com.ixvinix.talrenor.ui.meet.viewmodel.ScheduleMeetFragmentViewModel
import com.ixvinix.talrenor.ui.more.viewmodel.TestToolFragmentViewModel
import com.ixvinix.talrenor.ui.register.component.Country
import com.ixvinix.talrenor.ui.register.viewmodel.ForgetPasswordFragmentViewModel
import com.ixvinix.talrenor.ui.register.viewmodel.LoginFragmentViewModel
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleStickerChooserFragment
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleStickerFragment
import com.ixvinix.talrenor.ui.schedule.viewmodel.ScheduleCampaignMemberListFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.component.ScheduleCampaignEditHelper
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.FansChatRoomListFragmentViewModel
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel
import app.country.CountryCache
import com.ixvinix.talrenor.util.DateUtils as DateFormatter
import app.home.compose.HomeStartupCoroutine as DatabaseTaskLambda
import app.enterprise.account.JoinEmailCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import util.ListUtils
import app.share.StatusViewModel
import sticker.StickerItem
import onboarding.EnterpriseLogo as PageInfo
import java.util.ArrayList
import java.util.Date

/**
 * Suspend block shared by several screens; [caseIndex] selects the body that runs.
 */
@Suppress("UNCHECKED_CAST")
class StateMachineLambda(
    private val caseIndex: Int,
    private var argument: Any?
) : suspend (Any?) -> Any? {

    /**
     * Object the selected case acts on, such as a fragment, view model, activity or view. For
     * cases 2, 8, 15, 24 and 27, create fills it with the value passed to invoke, which those
     * bodies read as paging data or a flow collector.
     */
    private var receiver: Any? = null

    // Integer argument of case 12, handed to the sticker downloader.
    private var label: Int = 0

    /**
     * Fixes caseIndex at 12, stores value in label and keeps the helper as receiver. For a
     * ScheduleCampaignEditHelper, String and Int call, this more specific signature wins over the
     * generic three-argument constructor, which is how create's case 12 line lands here.
     */
    constructor(helper: ScheduleCampaignEditHelper, stickerText: String, value: Int) : this(12, stickerText) {
        label = value
        receiver = helper
    }

    /**
     * Takes the receiver first and caseIndex last, which is the reverse of the primary
     * constructor, where caseIndex comes first.
     */
    constructor(receiver: Any?, argument: Any?, caseIndex: Int) : this(caseIndex, argument) {
        this.receiver = receiver
    }

    /**
     * Makes the per-call copy. Most cases re-cast the stored receiver and argument, so a wrong
     * type fails here before any work starts. Cases 2, 8, 15, 24 and 27 use value as the new
     * receiver. Case 14 sets no receiver because its body reads only argument. Any index without
     * its own line goes to the TestToolFragmentViewModel copy with case 29.
     */
    fun create(value: Any?): StateMachineLambda = when (caseIndex) {
        0 -> StateMachineLambda(receiver as ChatRoomFragment, argument as String, 0)
        1 -> StateMachineLambda(receiver as ChatRoomQueryFragment, argument as Pair<*, *>, 1)
        2 -> StateMachineLambda(2, argument as DocumentFileFragment).also { it.receiver = value }
        3 -> StateMachineLambda(receiver as FindFriendAndColleaguesFragment, argument as PagingData<*>, 3)
        4 -> StateMachineLambda(receiver as FindFriendAndColleaguesFragment, argument as String, 4)
        5 -> StateMachineLambda(receiver as ForgetPasswordFragmentViewModel, argument as String, 5)
        6 -> StateMachineLambda(receiver as ForgetPasswordFragmentViewModel, argument as Context, 6)
        7 -> StateMachineLambda(receiver as Context, argument as LoginFragmentViewModel, 7)
        8 -> StateMachineLambda(8, argument as ScheduleCampaignMemberListFragmentViewModel).also { it.receiver = value }
        10 -> StateMachineLambda(receiver as ScheduleStickerChooserFragment, argument as StickerItem, 10)
        11 -> StateMachineLambda(receiver as ScheduleStickerFragment, argument as String, 11)
        // Passing label through the helper-typed constructor keeps the integer for the downloader
        // and sets caseIndex back to 12.
        12 -> StateMachineLambda(receiver as ScheduleCampaignEditHelper, argument as String, label)
        13 -> StateMachineLambda(receiver as ShareLocationFragment, argument as LatLng, 13)
        14 -> StateMachineLambda(14, argument as FansChatRoomListFragmentViewModel)
        15 -> StateMachineLambda(15, argument as StatusViewModel).also { it.receiver = value }
        16 -> StateMachineLambda(receiver as MPlusSchemeServiceActivity, argument as Uri, 16)
        17 -> StateMachineLambda(receiver as WelcomeActivity, argument as PageInfo, 17)
        18 -> StateMachineLambda(receiver as ViewGroup, argument as ComponentActivity, 18)
        19 -> StateMachineLambda(receiver as ScheduleMeetFragmentViewModel, argument as Date, 19)
        20 -> StateMachineLambda(receiver as ScheduleMeetFragmentViewModel, argument as ArrayList<*>, 20)
        21 -> StateMachineLambda(receiver as BroadcastChatFragment, argument as String, 21)
        22 -> StateMachineLambda(receiver as BroadcastPhotoFragment, argument as Uri, 22)
        23 -> StateMachineLambda(receiver as BroadcastStickerFragment, argument as String, 23)
        24 -> StateMachineLambda(24, argument as EnterpriseAddressBookFragment).also { it.receiver = value }
        25 -> StateMachineLambda(receiver as EnterpriseJoinAccountFragment, argument as Editable, 25)
        26 -> StateMachineLambda(receiver as EnterpriseAddressBookViewModel, argument as String, 26)
        27 -> StateMachineLambda(27, argument as BulletinSearchListFragment).also { it.receiver = value }
        28 -> StateMachineLambda(receiver as BigHeadShotFragmentViewModel, argument as HeadShotType, 28)
        else -> StateMachineLambda(receiver as TestToolFragmentViewModel, argument as Context, 29)
    }

    /**
     * Each call gets its own instance from create, so the template's fields are never written and
     * separate calls do not share this object's receiver or argument.
     */
    override suspend fun invoke(p1: Any?): Any? = create(p1).invokeSuspend()

    /**
     * Runs the body for caseIndex on the fresh copy. It does not switch dispatcher itself, so code
     * outside the withContext blocks runs on whatever dispatcher the caller uses.
     */
    private suspend fun invokeSuspend(): Any? {
        when (caseIndex) {
            0 -> {
                val fragment = receiver as ChatRoomFragment

                val helper = fragment.operationHelper
                val audio = argument as String
                val roomInfo = fragment.chatRoomInfo
                // txId stays null when the fragment has no chat room info, and sendAudio receives
                // that null.
                var txId: String? = null
                if (roomInfo != null) {
                    txId = roomInfo.txId
                }
                helper.sendAudio(fragment, audio, txId)
                // Pauses 100 ms after the send is started. handleNoNetwork runs only after that
                // pause, so a cancellation during the delay skips it.
                delay(100L)
                fragment.handleNoNetwork()
                return Unit
            }
            1 -> {
                val result = argument as Pair<*, *>
                val fragment = receiver as ChatRoomQueryFragment

                // The count update runs first on the main dispatcher and receives the whole pair,
                // whose second element is read as an Int. Only afterwards is the first element
                // submitted as paging data. A null adapter ends the case without submitting.
                val adapter: PagingDataAdapter<Any, *>?
                withContext(Dispatchers.Main) { ChatRoomMessageCountUpdater(fragment, result as Pair<*, Int>)() }
                adapter = fragment.messageAdapter as PagingDataAdapter<Any, *>?
                if (adapter == null) {
                    return Unit
                }
                // submitData suspends while this PagingData is being presented, so the call
                // normally returns only once newer data replaces it or the coroutine is cancelled.
                adapter.submitData(result.first as PagingData<Any>)
                return Unit
            }
            2 -> {
                val pagingData = receiver as PagingData<Any>
                // Here the receiver is the paging data passed to invoke and the argument is the
                // fragment, the reverse of most cases. The adapter is cast as non-null.
                val adapter = (argument as DocumentFileFragment).listAdapter as PagingDataAdapter<Any, *>

                adapter.submitData(pagingData)
                return Unit
            }
            3 -> {
                // A null adapter skips submission. When the adapter exists, the !! below throws
                // NullPointerException for a null argument.
                val adapter = (receiver as FindFriendAndColleaguesFragment).eaAdapter as PagingDataAdapter<Any, *>?
                if (adapter != null) {
                    val pagingData = argument as PagingData<Any>?
                    adapter.submitData(pagingData!!)
                }
                return Unit
            }
            4 -> {
                val query = argument as String
                val fragment = receiver as FindFriendAndColleaguesFragment

                val list = fragment.openEAList
                // Routing works like this. With a non-empty open list and any tab other than
                // position 1 selected, the selected user id goes to queryEa and the typed query is
                // ignored. With tab 1 selected, or with an empty or null list, the typed query
                // goes to queryFriend. For example, a two-entry list with tab 0 leads to queryEa,
                // and the same list with tab 1 leads to queryFriend. binding is asserted non-null
                // only on the non-empty path.
                if (list != null && list.isNotEmpty() == true) {
                    if (fragment.binding!!.tabLayout.selectedTabPosition != 1) {
                        val searchText = fragment.selectedEaUserId
                        // A null selected id means nothing is queried on this path. The friend
                        // query is still skipped because of the return below.
                        if (searchText != null) {
                            fragment.queryEa(searchText)
                        }
                        return Unit
                    }
                    val model = fragment.viewModel
                    val context = fragment.requireContext()
                    model.queryFriend(context, query)
                } else {
                    val model = fragment.viewModel
                    val context = fragment.requireContext()
                    model.queryFriend(context, query)
                }
                return Unit
            }
            5 -> {
                val viewModel = receiver as ForgetPasswordFragmentViewModel

                // Countries are loaded before the lookup. A code with no matching country emits
                // nothing and leaves selectedCountry holding its earlier value.
                viewModel.countryManager.loadCountries()
                val country = viewModel.countryManager.getCountryByCode(argument as String)
                if (country != null) {
                    viewModel.selectedCountry.emit(country)
                }
                return Unit
            }
            6 -> {
                val viewModel = receiver as ForgetPasswordFragmentViewModel

                viewModel.countryManager.loadCountries()
                val applicationContext = (argument as Context).applicationContext
                // "phone" is the telephony system service name, which is why the cast to
                // TelephonyManager holds. networkCountryIso gives the country code of the current
                // network.
                val systemService = applicationContext.getSystemService("phone")
                val networkCountryIso =
                    (systemService as TelephonyManager).networkCountryIso
                // The network country is tried first, then "TW" when the cache has no entry for
                // the network code. info stays null, and nothing is emitted, only when both
                // lookups return null. The second element of the pair is always null here.
                var info: Pair<Country, String?>? = null
                val country: Country? =
                    CountryCache.getInstance().getCountry(networkCountryIso)
                val fallbackCountry: Country? =
                    if (country != null) country else CountryCache.getInstance()
                        .getCountry("TW")
                if (fallbackCountry != null) {
                    info = Pair(fallbackCountry, null)
                }
                if (info != null) {
                    viewModel.defaultPhoneInfo.emit(info)
                }
                return Unit
            }
            7 -> {
                val context = receiver as Context
                try {
                    // The DatabaseTaskLambda job built with 4 and the context runs on IO only when
                    // the database file exists and its message count is above zero. Any exception
                    // from these checks or from the job is caught and dropped, so this case always
                    // ends with Unit.
                    if (context.getDatabasePath("mplus_main.db").exists()) {
                        if (MessageDao.getInstance().getMessageCount(context) > 0) {
                            withContext(Dispatchers.IO, DatabaseTaskLambda(4, context))
                        }
                    }
                } catch (e: Exception) {
                }
                return Unit
            }
            8 -> {
                val collector = receiver as FlowCollector<Any?>
                // The context comes from the view model's appContext holder. When get() returns
                // null, the collector receives no value from this call.
                val context = (argument as ScheduleCampaignMemberListFragmentViewModel).appContext.get()
                if (context != null) {
                    collector.emit(ListUtils.getList(context))
                }
                return Unit
            }
            10 -> {
                val sticker = argument as StickerItem
                val fragment = receiver as ScheduleStickerChooserFragment

                // Before frames and preview are read, this makes sure the sticker's entry exists
                // in the stickerNormal map, loading it by text from the legacy DAO when it is
                // missing. The activity must be a MessagePlus, or the cast throws.
                val activity = fragment.requireActivity() as MessagePlus
                val loaded = StickerModel.getViewModel(activity).stickerNormal.containsKey(sticker.text)
                if (!loaded) {
                    MessagePlusLegacyDaoHelper.getInstance(fragment.requireActivity()).loadStickerByText(fragment.requireActivity(), sticker.text, true)
                }
                fragment.frameList = ChatMediaUtils.getStickerList(fragment.requireActivity(), sticker.text) as ArrayList<StickerItem>
                // The previous bitmap is captured before it is replaced, so the main-thread task
                // receives both the old bitmap and the new sticker data. When the map still has no
                // entry, previewBitmap and the UI task are left as they were, although frameList
                // has already been updated.
                val oldBitmap = fragment.previewBitmap
                val stored = StickerModel.getViewModel(fragment.requireActivity() as MessagePlus).stickerNormal
                    .get(sticker.text)
                if (stored != null) {
                    fragment.previewBitmap = LazyFactory.decodeBitmap(stored.fileAbsName, null)
                    withContext(Dispatchers.Main) { AppTaskCoroutine(fragment, oldBitmap, sticker, stored, 1).run(this) }
                }
                return Unit
            }
            11 -> {
                val stickerText = argument as String
                val fragment = receiver as ScheduleStickerFragment

                val activity = fragment.requireActivity() as MessagePlus
                val loaded = StickerModel.getViewModel(activity).stickerNormal.containsKey(stickerText)
                if (!loaded) {
                    MessagePlusLegacyDaoHelper.getInstance(fragment.requireActivity()).loadStickerByText(fragment.requireActivity(), stickerText, true)
                }
                // Uses the same lazy load as case 10, and the preview itself is set on the main
                // dispatcher once loading is done.
                withContext(Dispatchers.Main) { HeartbeatTask().loadSchedulePreviewSticker(fragment, stickerText) }
                return Unit
            }
            12 -> {
                val helper = receiver as ScheduleCampaignEditHelper
                val messagePlus = helper.context as MessagePlus
                val viewModel = StickerModel.getViewModel(messagePlus)
                // Uses a two-step lookup: the map first, then a DAO load by text followed by a
                // second map lookup. Only when both miss does a download start with label and the
                // helper's listener, and then the case returns null instead of a bitmap. A hit at
                // either step returns the decoded file right away.
                var sticker = viewModel.stickerNormal.get(argument as String)
                if (sticker == null) {
                    MessagePlusLegacyDaoHelper.getInstance(helper.context)
                        .loadStickerByText(helper.context, argument as String, true)
                    sticker = viewModel.stickerNormal.get(argument as String)
                }
                if (sticker == null) {
                    StickerContentDownloader().download(
                        helper.context, label, argument as String,
                        helper.stickerDownloadListener
                    )
                    return null
                }
                return LazyFactory.decodeBitmap(sticker.fileAbsName, null)
            }
            13 -> {
                // Waits one second before moving the marker, so a cancellation within that second
                // means the marker never moves.
                delay(1000L)
                (receiver as ShareLocationFragment).moveMarker(argument as LatLng)
                return Unit
            }
            14 -> {
                val viewModel = argument as FansChatRoomListFragmentViewModel

                // Each id taken from loadChatRoomListChannel triggers loadChatRoomList in turn.
                // The case finishes only when that source yields no more ids or the coroutine is
                // cancelled.
                for (chatRoomId in viewModel.loadChatRoomListChannel) {
                    viewModel.loadChatRoomList(chatRoomId)
                }
                return Unit
            }
            15 -> {
                val collector = receiver as FlowCollector<Boolean?>
                val context = (argument as StatusViewModel).contextRef.get()
                // Without a context, the collector receives false.
                val hasContext = context != null
                if (hasContext) {
                    val account = AccountManager2.getInstance().findActiveAccount(context)
                    // xor true negates the test, so hasAccount is true only for a non-null,
                    // non-empty account. An empty account, for example, gives true xor true, which
                    // is false.
                    val hasAccount = (account == null || account.isEmpty()) xor true
                    collector.emit(hasAccount)
                } else {
                    collector.emit(false)
                }
                return Unit
            }
            16 -> {
                val activity = receiver as MPlusSchemeServiceActivity

                // The QR lookup runs on IO with the stored user id, query mode and the URI's last
                // path segment. userId is null when the lookup returns null, and that null still
                // goes into the bundle.
                val userId = withContext(Dispatchers.IO) { QrCodeApi.fetchQrCode(AppPreferences2.getUserId(), QueryMode.QUERY, (argument as Uri).lastPathSegment)?.userId }
                val intent = Intent(
                    activity,
                    com.ixvinix.talrenor.global.ui.activity.MessagePlus::class.java
                )
                // setPackage limits the intent to this app's own package.
                intent.setPackage(activity.getPackageName())
                val bundle = Bundle()
                bundle.putString("mplus_action", "to_member_all_in_one")
                bundle.putString("userId_to_open_member_all_in_one", userId)
                intent.putExtras(bundle)
                // An existing MessagePlus task is reused, and activities above it are closed instead
                // of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(intent)
                // The new screen slides in from the left while this one slides out to the right.
                // This activity then finishes, so it leaves the back stack.
                activity.overridePendingTransition(
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right
                )
                activity.finish()
                return Unit
            }
            17 -> {
                val activity = receiver as WelcomeActivity

                // The logo stays on screen for one second before navigation. A cancellation during
                // the delay skips the move to the main page.
                activity.showLogo(argument as PageInfo)
                delay(1000L)
                activity.goToMessagePlusPage()
                return Unit
            }
            18 -> {
                val componentActivity = argument as ComponentActivity
                // receiver may be null, in which case only the IO job and the UI update run. The
                // loading view is shown before the BackgroundTaskLambda job built with 22 starts
                // on IO, and it is hidden after updateUI returns.
                val loadingView = receiver as ViewGroup?

                loadingView?.setVisibility(View.VISIBLE)
                withContext(Dispatchers.IO, BackgroundTaskLambda(22, componentActivity, null) as suspend CoroutineScope.() -> Any?)
                EnterpriseIsolationHelper.updateUI(componentActivity)
                loadingView?.setVisibility(View.GONE)
                return Unit
            }
            19 -> {
                val viewModel = receiver as ScheduleMeetFragmentViewModel

                // The chosen date is written into the view model's calendar and read back, then
                // formatted with the pattern yyyy/MM/dd HH:mm and emitted to dateFlow.
                viewModel.calendar.setTime(argument as Date)
                val displayDate = DateFormatter.getDisplayDate(viewModel.calendar.getTime(), "yyyy/MM/dd HH:mm")
                viewModel.dateFlow.emit(displayDate)
                return Unit
            }
            20 -> {
                val members = argument as ArrayList<MemberInfoParcelable>
                val viewModel = receiver as ScheduleMeetFragmentViewModel

                // selectedMembers is rebuilt from scratch, so repeated calls replace the selection
                // instead of adding to it.
                viewModel.selectedMembers.clear()
                val builder = StringBuilder()
                // Sorting happens in place on the caller's list, by nickname. The emitted names,
                // selectedMembers and the list itself therefore all end up in that order. For
                // example, nicknames Bo and Al give the text "Al,Bo" and a count of 2, and an
                // empty list emits an empty string and 0.
                if (members.size > 1) {
                    members.sortBy { it.nickName }
                }
                for (member in members) {
                    if (builder.isNotEmpty()) {
                        builder.append(",")
                    }
                    builder.append(member.nickName)
                    viewModel.selectedMembers.add(member)
                }
                viewModel.inviteMembersFlow.emit(Pair(builder.toString(), members.size))
                return Unit
            }
            21 -> {
                val fragment = receiver as BroadcastChatFragment

                // Shows the progress view, then sends the text to the fragment's targetList
                // through multipleSendChat on IO. It then hides the view and closes the fragment
                // with onBackPressed.
                fragment.vb.pbLoading.getRoot()
                    .setVisibility(View.VISIBLE)
                withContext(Dispatchers.IO) { BroadcastMessageSendHelper.multipleSendChat(fragment.requireContext(), fragment.targetList, argument as String) }
                fragment.vb.pbLoading.getRoot()
                    .setVisibility(View.GONE)
                fragment.onBackPressed()
                return Unit
            }
            22 -> {
                val fragment = receiver as BroadcastPhotoFragment

                fragment.vb.pbLoading.getRoot()
                    .setVisibility(View.VISIBLE)
                // The single photo URI is wrapped in a one-element list for multipleSendPhotos.
                // Otherwise this follows the same show, send, hide and back order as case 21.
                withContext(Dispatchers.IO) { BroadcastMessageSendHelper.multipleSendPhotos(fragment.requireContext(), fragment.targetList, arrayListOf(argument as Uri)) }
                fragment.vb.pbLoading.getRoot()
                    .setVisibility(View.GONE)
                fragment.onBackPressed()
                return Unit
            }
            23 -> {
                val fragment = receiver as BroadcastStickerFragment

                // The IoTaskLambda job built with index 1 runs on IO first. Only after it
                // completes is the animated preview stopped and released and the fragment's
                // stickerBitmap shown.
                withContext(Dispatchers.IO, IoTaskLambda(fragment, argument as String, null, 1) as suspend CoroutineScope.() -> Any?)
                fragment.vb.stickerPreview
                    .stopPlayAnimationAndRelease()
                fragment.vb.stickerPreview
                    .setImageBitmap(fragment.stickerBitmap)
                return Unit
            }
            24 -> {
                val pagingData = receiver as PagingData<Any>

                // Works the same way as case 2, except that a missing adapter skips submission.
                val adapter = (argument as EnterpriseAddressBookFragment).addressBookAdapter as PagingDataAdapter<Any, *>?
                if (adapter != null) {
                    adapter.submitData(pagingData)
                }
                return Unit
            }
            25 -> {
                val fragment = receiver as EnterpriseJoinAccountFragment

                val joinFlow = fragment.vm.joinEAByEmail2((argument as Editable).toString())
                // collect suspends until the flow from joinEAByEmail2 completes, and each value
                // goes to the JoinEmailCollector bound to this fragment.
                joinFlow.collect(JoinEmailCollector(fragment))
                return Unit
            }
            26 -> {
                // The raw text is emitted to _queryText unchanged, with no trimming, and an empty
                // string is emitted too.
                val queryText = argument as String
                (receiver as EnterpriseAddressBookViewModel)._queryText.emit(queryText)
                return Unit
            }
            27 -> {
                val pagingData = receiver as PagingData<Any>
                // Works the same way as case 24, for the bulletin search list's adapter.
                val adapter = (argument as BulletinSearchListFragment).adapter as PagingDataAdapter<Any, *>?
                if (adapter != null) {
                    adapter.submitData(pagingData)
                }
                return Unit
            }
            28 -> {
                val headShotType = argument as HeadShotType
                val viewModel = receiver as BigHeadShotFragmentViewModel

                // Nothing loads when appContextRef no longer yields a context. Otherwise a User
                // type goes to originalLoadHelper and a Group type goes to groupLoadHelper.
                val context = viewModel.appContextRef.get()
                if (context != null) {
                    when (headShotType) {
                        is HeadShotType.User -> viewModel.originalLoadHelper.load(context, headShotType)
                        is HeadShotType.Group -> viewModel.groupLoadHelper.load(context, headShotType)
                    }
                }
                return Unit
            }
            else -> {
                // Runs the IoTaskLambda job built with the view model, the context and index 14 on
                // IO. create also routes every caseIndex without its own line to this branch.
                val viewModel = receiver as TestToolFragmentViewModel
                withContext(Dispatchers.IO, IoTaskLambda(viewModel, argument as Context, null, 14) as suspend CoroutineScope.() -> Any?)
                return Unit
            }
        }
    }
}
