/*
 * Bundles many unrelated suspend routines behind one function value: the integer kind chooses
 * which routine invokeSuspend runs, and the three untyped arguments plus owner are cast to
 * whatever that routine expects. Callers build a task through one of the constructors, then launch
 * it as a CoroutineScope block or call invoke or run, and each path ends in invokeSuspend with
 * Unit. The routines cover broadcast sending and playback, voice-mail counts, meet links, member
 * lookups, gift box sync and login, a sentinel check and flow-sharing helpers. Kind 5 drives
 * sharing by creating a fresh kind 4 task for each distinct sharing command.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.task

import android.content.Context
import android.net.Uri
import android.os.Parcelable
import android.view.View
import app.audio.AudioPlayer
import backpress.BackPressHandler
import com.ixvinix.talrenor.ui.broadcast.component.BroadcastMessageSendHelper
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastAudioRecordFragment
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastCommonFragment
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastLocationFragment
import android.text.TextUtils
import app.chatroom.history.FreeSwitchApiClient
import app.schedule.NetworkCallCoroutine
import com.ixvinix.talrenor.ui.voip.component.DataCollection
import app.util.AppUtils
import app.util.CommonUtils2
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.ui.friend.viewmodel.MemberAllInOneFragmentViewModel
import com.ixvinix.talrenor.ui.gift.giftapi.GiftPlusAPI
import com.ixvinix.talrenor.ui.gift.giftapi.QueryGiftBoxApi
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftLoginHomeViewModel
import com.ixvinix.talrenor.ui.meet.component.MeetLinkHelper
import com.ixvinix.talrenor.ui.voip.MplusCoreService
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchLoginFragmentViewModel
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftBoxViewModel as GiftBoxVm
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.NO_VALUE
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.internal.DONE
import kotlinx.coroutines.flow.internal.NULL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Each routine casts the fields to the types it needs, so a task built with the wrong kind or
 * argument order fails with a ClassCastException when that cast runs, not at construction.
 */
class CoroutineTask(
    val kind: Int,
    var label: Int = 0,
    var firstArg: Any? = null,
    var secondArg: Any? = null,
    var thirdArg: Any? = null,
    val owner: Any? = null,
) : suspend (CoroutineScope) -> Unit {

    /** Kind and the three arguments in call order, then the owner: e.g. the voice-mail check (kind 0). */
    constructor(firstArg: Any?, secondArg: Any?, thirdArg: Any?, owner: Any?, kind: Int) :
        this(kind, 0, firstArg, secondArg, thirdArg, owner)

    /** The three arguments, then the kind: the broadcast sends and playback (kinds 13 to 17). */
    constructor(firstArg: Any?, secondArg: Any?, thirdArg: Any?, kind: Int) :
        this(kind, 0, firstArg, secondArg, thirdArg, null)

    /** The gift box sync (kind 6). */
    constructor(serialNo: String?, productCode: String?, context: Context, model: GiftBoxVm) :
        this(6, 0, serialNo, productCode, context, model)

    /** The gift login (kind 7). */
    constructor(model: GiftLoginHomeViewModel, context: Context, loginMode: String) :
        this(7, 0, loginMode, null, model, context)

    /** Runs the routine as a coroutine block (launch, coroutineScope). */
    override suspend fun invoke(scope: CoroutineScope) {
        // The scope is ignored, so the routine runs in the caller's coroutine and is cancelled
        // with it.
        invokeSuspend(Unit)
    }

    suspend fun invoke() {
        invokeSuspend(Unit)
    }

    suspend fun run() {
        invokeSuspend(Unit)
    }

    /**
     * Selects the routine by kind; any kind not listed runs the sentinel check.
     */
    suspend fun invokeSuspend(result: Any?): Any? = when (kind) {
        0 -> fetchVoiceMailCount(result)
        1 -> openMeetLink(result)
        2 -> loadMemberTitles(result)
        3 -> relayFlow(result)
        4 -> dispatchFlow(result)
        5 -> chainFlow(result)
        6 -> syncGiftBox(result)
        7 -> loginGift(result)
        13 -> sendBroadcastAudio()
        14 -> playBroadcastAudio()
        15 -> sendBroadcastLocation()
        17 -> sendBroadcastSticker()
        else -> checkSentinel(result)
    }

    /** Sends the recorded audio to the broadcast targets, then leaves the screen. */
    private suspend fun sendBroadcastAudio(): Any? {
        val fragment = firstArg as BroadcastAudioRecordFragment
        val targets = secondArg as ArrayList<Parcelable>
        val path = thirdArg as String
        // Only the send moves to Dispatchers.IO and the view changes stay on the caller's
        // dispatcher, so the task has to be started from the main thread as Android views require.
        fragment.vb.pbLoading.root.visibility = View.VISIBLE
        withContext(Dispatchers.IO) {
            BroadcastMessageSendHelper.multipleSendAudio(fragment.requireContext(), targets, path)
        }
        fragment.vb.pbLoading.root.visibility = View.GONE
        // If the send throws, this line and the hide before it are skipped, so the spinner stays
        // visible and the screen stays open.
        fragment.onBackPressed()
        return Unit
    }

    /** Plays the recorded audio with the screen's playback listener. */
    private fun playBroadcastAudio(): Any? {
        val fragment = firstArg as BroadcastAudioRecordFragment
        // Playback starts straight from secondArg, the recorded file path, with no dispatcher
        // switch and no spinner.
        AudioPlayer.getInstance().play(fragment.requireContext(), secondArg as String, fragment.playFileAudioListener)
        return Unit
    }

    /** Sends the shared location (its snapshot file and text) to the targets, then leaves. */
    private suspend fun sendBroadcastLocation(): Any? {
        val fragment = firstArg as BroadcastLocationFragment
        val path = secondArg as String
        val text = thirdArg as String
        fragment.vb.pbLoading.root.visibility = View.VISIBLE
        withContext(Dispatchers.IO) {
            // Unlike the audio send, the targets come from the fragment's targetList rather than
            // from an argument.
            BroadcastMessageSendHelper.multipleSendLocation(fragment.requireContext(), fragment.targetList, path, text)
        }
        fragment.vb.pbLoading.root.visibility = View.GONE
        fragment.onBackPressed()
        return Unit
    }

    /** Sends the chosen sticker to the targets, then leaves the screen. */
    private suspend fun sendBroadcastSticker(): Any? {
        val fragment = firstArg as BroadcastCommonFragment
        val targets = secondArg as ArrayList<Parcelable>
        val stickerText = thirdArg as String
        withContext(Dispatchers.IO) {
            BroadcastMessageSendHelper.multipleSendSticker(fragment.requireContext(), targets, stickerText)
        }
        (fragment as? BackPressHandler)?.onBackPressed()
        return Unit
    }

    /**
     * Asks the API client for the "voicemail" extension config with the three string arguments and
     * emits the unread count: a null reply emits nothing, and a code other than "200" or a
     * disabled mailbox emits 0. For example, code "200" with isVoiceMail true and unreadMailCount
     * 3 emits 3.
     */
    private suspend fun fetchVoiceMailCount(result: Any?): Any? {
        val model = owner as FreeSwitchLoginFragmentViewModel
        val detail = FreeSwitchApiClient().fetchExtConfig(firstArg as String?, secondArg as String?, thirdArg as String?, "voicemail")
        if (detail == null) return Unit
        val count = when {
            detail.code != "200" -> 0
            detail.detail?.voiceMail?.isVoiceMail == true -> detail.detail?.voiceMail?.unreadMailCount ?: 0
            else -> 0
        }
        model.unreadVoiceMailFlow.emit(count)
        return Unit
    }

    private suspend fun openMeetLink(result: Any?): Any? {
        val uri = Uri.parse(firstArg as String)
        // Called with true before the wait and the OTP lookup, and with false just before the link
        // opens.
        val onProgressUpdate = secondArg as (Boolean) -> Unit
        onProgressUpdate(true)
        // The OTP lookup is held back by 1000 ms only when isLoginDs is false.
        if (!DynamicData.isLoginDs) delay(1000)
        val otp = (thirdArg as MeetLinkHelper).getOtp()
        // When an OTP is present it is added as an otp query parameter after any parameters the
        // link already has; otherwise the link opens unchanged.
        val resultUri = if (!otp.isNullOrEmpty()) uri.buildUpon().appendQueryParameter("otp", otp).build() ?: uri
        else uri
        onProgressUpdate(false)
        CommonUtils2.openUri((owner as Context), resultUri)
        return Unit
    }

    private suspend fun loadMemberTitles(result: Any?): Any? {
        val model = owner as MemberAllInOneFragmentViewModel
        // If the model's context holder yields null, nothing is queried and neither value changes.
        val context = model.context.get() ?: return Unit
        val member = withContext(Dispatchers.IO) {
            model.queryMember(context, secondArg as String)
        }
        // The member is published before the enterprise check, so it is shown even when no
        // enterprise id is given.
        model.targetMember.value = member
        val entId = firstArg as String?
        if (TextUtils.isEmpty(entId)) return Unit
        val entity = withContext(Dispatchers.IO) {
            model.queryEnterprise(context, entId!!)
        }
        // An enterprise that is not found sets the title to null.
        model.targetEnterpriseTitle.value = entity?.displayName
        return Unit
    }

    // Keeps the latest received value; once the channel closes, emits it a last time and marks the relay as done.
    private suspend fun relayFlow(result: Any?): Any? {
        val lastValue = thirdArg as Ref.ObjectRef<Any?>
        val collector = owner as FlowCollector<Any?>
        (secondArg as ChannelResult<Any?>)
            .onSuccess { lastValue.element = it }
            .onFailure {
                // A close with a cause rethrows that cause; a close with no cause flushes the kept
                // value.
                it?.let { throw it }
                val last = lastValue.element
                // A null element means no value ever arrived, so nothing is emitted; the NULL
                // marker stands for a real null value and is emitted as null.
                if (last != null) collector.emit(if (last === NULL) null else last)
                lastValue.element = DONE
            }
        return Unit
    }

    private suspend fun dispatchFlow(result: Any?): Any? {
        val shared = thirdArg as MutableSharedFlow<Any?>
        when (firstArg as SharingCommand) {
            // START collects the upstream into the shared flow until this task is cancelled, which
            // is how chainFlow's collectLatest stops it on the next command.
            SharingCommand.START -> (secondArg as Flow<Any?>).collect(shared)
            SharingCommand.STOP -> {}
            SharingCommand.STOP_AND_RESET_REPLAY_CACHE -> {
                // Without an initial value the replay cache is cleared, otherwise the initial value is restored.
                if (owner === NO_VALUE) shared.resetReplayCache() else shared.tryEmit(owner)
            }
        }
        return Unit
    }

    // Eager sharing collects at once, lazy sharing waits for the first subscriber,
    // any other strategy follows the commands it derives from the subscriber count.
    private suspend fun chainFlow(result: Any?): Any? {
        val started = firstArg as SharingStarted
        val upstream = secondArg as Flow<Any?>
        val shared = thirdArg as MutableSharedFlow<Any?>
        if (started === SharingStarted.Eagerly) {
            upstream.collect(shared)
            return Unit
        }
        if (started !== SharingStarted.Lazily) {
            // distinctUntilChanged keeps a repeated START from restarting collection, and
            // collectLatest cancels the running kind 4 task before handling the next command.
            started.command(shared.subscriptionCount)
                .distinctUntilChanged()
                .collectLatest { command ->
                    CoroutineTask(4, firstArg = command, secondArg = upstream, thirdArg = shared, owner = owner)
                        .invokeSuspend(Unit)
                }
            return Unit
        }
        // Suspends until the first subscriber appears, then collects for good, even if every
        // subscriber later leaves.
        shared.subscriptionCount.first { it > 0 }
        upstream.collect(shared)
        return Unit
    }

    private suspend fun syncGiftBox(result: Any?): Any? {
        val model = owner as GiftBoxVm
        val productCode = secondArg as String?
        val serialNo = firstArg as String?
        val context = thirdArg as Context
        try {
            // A missing phone number throws here and ends in the catch, which emits false. A
            // number in the +886 form loses that prefix and gains a leading 0, so +886912345678
            // becomes 0912345678.
            var msisdn = AppPreferences2.getPhoneNumber()!!
            if (msisdn.startsWith("+886")) msisdn = "0" + msisdn.substring(4)
            val params = hashMapOf(
                "uid" to AppPreferences2.getUserId(),
                "msisdn" to msisdn,
            )
            // serial_no and content_id are added only when non-empty; the user id is sent both as
            // uid and as userId.
            if (!serialNo.isNullOrEmpty()) params["serial_no"] = serialNo
            if (!productCode.isNullOrEmpty()) params["content_id"] = productCode
            params["lang"] = AppUtils.getLanguageCode()
            params["userId"] = AppPreferences2.getUserId()
            QueryGiftBoxApi(params).doRequest(context)
            // True is emitted only after the request returns; any exception from the preferences
            // or the request emits false instead.
            model._syncGiftBoxFinishState.emit(true)
        } catch (e: Exception) {
            model._syncGiftBoxFinishState.emit(false)
        }
        return Unit
    }

    private suspend fun loginGift(result: Any?): Any? {
        val model = thirdArg as GiftLoginHomeViewModel
        // The kind 7 constructor stores the login mode in firstArg, the view model in thirdArg and
        // the context in owner, which is the order read here.
        model._Result.emit(GiftPlusAPI.authMPlusLogin((owner as Context), (firstArg as String)))
        return Unit
    }

    /**
     * Reads two per-enterprise flags keyed by the user's enterpriseAccountId: the server flag
     * defaults to false and the local flag to true. Only when both are true does it run the kind 1
     * network call with the user's phone number and pass a non-null DataCollection to the service;
     * otherwise it logs both flags.
     */
    private suspend fun checkSentinel(result: Any?): Any? {
        val service = thirdArg as MplusCoreService
        val user = owner as VoipUser
        val prefs = EnterprisePreferences.getInstance(service)
        val serverEnabled = prefs.preferences.getBoolean("ENABLE_SENTINEL_${user.enterpriseAccountId}", false)
        val localEnabled = prefs.preferences.getBoolean("ENABLE_LOCAL_SENTINEL_${user.enterpriseAccountId}", true)
        if (serverEnabled && localEnabled) {
            val fraudData = NetworkCallCoroutine(1, user.phoneNumber).invoke() as DataCollection?
            fraudData?.let { service.processFraudResult(user, it) }
        } else {
            AppLogger.logPair("SentinelSetting", "server:$serverEnabled, app:$localEnabled")
        }
        return Unit
    }
}
