/*
 * Runs a VoIP call session as a foreground service on the Linphone core. onStartCommand takes the
 * VoipUser from the intent and handles the reject and answer actions directly; otherwise it
 * configures the core from a profile and registers a SIP account. From then on, coreListener's
 * registration and call-state callbacks drive ringing, incoming and ongoing-call notifications,
 * Telecom push connections for cloud PBX users, idle and ACK timers, and conference and DTMF
 * steps. State is shared through CallHelper's static fields and the flags isCallConnected and
 * isAckReceived. stopServiceIfIdle ends the service once the core has no calls, and onDestroy
 * resets shared state, timers, audio and listeners.
 */
package com.ixvinix.talrenor.ui.voip

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings
import android.telecom.CallAudioState
import android.telecom.Connection
import android.telecom.DisconnectCause
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.net.toUri
import androidx.core.os.postDelayed
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import caller.CallerInfo
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity
import com.ixvinix.talrenor.ui.voip.audio.VoipAudioRouterHelper
import com.ixvinix.talrenor.ui.voip.component.DataCollection
import com.ixvinix.talrenor.ui.voip.component.ProfileFactory
import com.ixvinix.talrenor.ui.voip.component.UserTag
import com.ixvinix.talrenor.ui.voip.component.VoipLogHandler
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.ext.callId
import com.ixvinix.talrenor.ui.voip.ext.callPhone
import com.ixvinix.talrenor.ui.voip.ext.getCustomHeaderValue
import com.ixvinix.talrenor.ui.voip.ext.isAddCall
import com.ixvinix.talrenor.ui.voip.ext.isCallFirstCall
import com.ixvinix.talrenor.ui.voip.ext.isInviteCall
import com.ixvinix.talrenor.ui.voip.ext.isJoinConferenceCall
import com.ixvinix.talrenor.ui.voip.listener.PhoneStateListener
import com.ixvinix.talrenor.ui.voip.listener.TelephonyListener
import crash.ErrorReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.support.NotificationChannels
import org.linphone.compatibility.PhoneStateInterface
import org.linphone.core.Account
import org.linphone.core.Address
import org.linphone.core.Call
import org.linphone.core.CallListenerStub
import org.linphone.core.Core
import org.linphone.core.CoreContext
import org.linphone.core.CoreListenerStub
import org.linphone.core.CorePreferences
import org.linphone.core.Factory
import org.linphone.core.Headers
import org.linphone.core.InfoMessage
import org.linphone.core.LinphoneCoreService
import org.linphone.core.LogLevel
import org.linphone.core.LoggingServiceListener
import org.linphone.core.Reason
import org.linphone.core.RegistrationState
import org.linphone.mediastream.Version
import org.linphone.telecom.NativeCallWrapper
import org.linphone.telecom.TelecomHelper
import app.util.CommonUtils2
import app.voip.CallHelper
import app.voip.VoipNotifications
import app.voip.call.CallBusyNotificationTask
import app.voip.call.CallDeclineTask
import app.voip.call.collectStopRinging
import app.voip.call.endCallOnTrigger
import app.voip.call.inviteAllCallToConference
import app.voip.call.runInBackground
import app.voip.call.sendDtmfString
import app.voip.call.sendPersonDtmf
import app.voip.call.startSipCallWithServerAddress
import app.task.CoroutineTask
import com.ixvinix.talrenor.ui.voip.state.CallAbnormalTrigger
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class MplusCoreService : LinphoneCoreService() {

    companion object {
        private const val TAG = "MplusCoreService"

        /**
         * Holds the current call id in the companion so other code can read it without a service
         * reference. onStartCommand sets it and onDestroy resets it to null.
         */
        var cpbxCallId: String? = null

        @JvmStatic
        fun getCPBXCallId(): String? {
            return cpbxCallId
        }

        /**
         * Returns the first core call that is still ringing in (IncomingReceived or
         * IncomingEarlyMedia). It returns null when there is no core or no call is ringing. Both
         * the answer action and rejectIncomingCall use it.
         */
        fun findIncomingCall(): Call? {
            val core = CoreContext.getCore() ?: return null
            return core.calls
                .firstOrNull { it.state == Call.State.IncomingReceived || it.state == Call.State.IncomingEarlyMedia }
        }

        /**
         * Ends the Telecom push connection with cause OTHER and drops the reference. Calling it
         * again does nothing further, because a null connection is skipped and the field ends null
         * either way.
         */
        private fun disconnectPushConnection(service: MplusCoreService) {
            service.pushConnection?.run {
                setDisconnected(DisconnectCause(DisconnectCause.OTHER))
                destroy()
            }
            service.pushConnection = null
        }

        /**
         * These intent actions are handled early in onStartCommand, and each returns before any
         * account registration.
         */
        const val ACTION_REJECT_CALL = "action_reject_call"
        const val ACTION_REJECT_CURRENT_CALL = "action_reject_current_call"
        const val ACTION_ANSWER_CALL = "action_answer_call"

        /**
         * Extra keys. The VoipUser parcel is required. The call id is read only by
         * ACTION_REJECT_CURRENT_CALL. The txID is kept for notifications and the call screen.
         */
        const val BUNDLE_KEY_VOIP_USER = "bundle_key_voip_user"
        const val BUNDLE_KEY_CALL_ID = "bundle_key_call_id"
        const val BUNDLE_KEY_TXID = "bundle_key_txID"
    }

    /**
     * The SupervisorJob keeps one failing child coroutine from cancelling its siblings. Everything
     * launched on scope runs on the main thread and is cancelled in onDestroy.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)
    /**
     * The AudioManager is looked up on first use and then reused.
     */
    private val audioManagerLazy = lazy {
        getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    private val audioManager: AudioManager
        get() = audioManagerLazy.value

    /**
     * Assigned from the intent extra in onStartCommand. Code that can run before that, such as
     * onDestroy after a start with no user, must check isInitialized first.
     */
    lateinit var callUser: VoipUser
    /**
     * Transaction id from the start intent. It is passed into every incoming and ongoing-call
     * notification built later and into the VoipActivity intent.
     */
    private var txId: String? = null
    var voipLogHandler: VoipLogHandler? = null
    /**
     * Ongoing-call notifications keyed by call id, so each call's notification is built only once.
     * processCallEndOrError removes single entries and onDestroy clears the whole map.
     */
    private val notificationMap: HashMap<String, Notification?> = HashMap()
    /**
     * This id is used for the foreground notification and also, under the tag "setting", for the
     * Android 11 overlay tip. Android identifies a notification by tag plus id, so the two do not
     * replace each other.
     */
    override fun getNotificationId() = 23000

    /**
     * Base foreground notification: ongoing, not auto-cancelled and alerting only once, so later
     * updates posted with the same id do not sound again.
     */
    override fun createNotification(): Notification {
        return NotificationCompat.Builder(this, "com.ixvinix.talrenor.notification.call")
            .setOngoing(true)
            .setAutoCancel(false)
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.drawable.noti_icon)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setContentText(getString(R.string.callNotifications))
            .build()
    }

    /**
     * The service is only started, never bound, so binding returns no binder.
     */
    override fun onBind(intent: Intent): IBinder? {
        LogUtil.trace(TAG, "onBind")
        return null
    }

    /**
     * Id of the call this service was started for, and the key of every audit log line.
     * onStartCommand and some callbacks shadow it with a local variable of the same name.
     */
    internal var callId: String? = null
    override fun onCreate() {
        LogUtil.trace(TAG, "onCreate")
        // Notification channels are created before startForeground below posts the call
        // notification.
        NotificationChannels.createAllChannels(this)
        super.onCreate()
        // From Android 11 the foreground start passes explicit types: phone call and connected
        // device. The microphone type is added only after a call connects with RECORD_AUDIO
        // granted, in startForegroundWithMicrophone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ServiceCompat.startForeground(
                this,
                getNotificationId(),
                getNotification(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL or ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
            )
        } else {
            startForeground(getNotificationId(), getNotification())
        }
        AppLogger.logAudit(callId, "service create")
        // The core and logging listeners are attached once per service and removed in onDestroy.
        // The logging listener forwards to voipLogHandler, which stays null until onStartCommand
        // creates it.
        CoreContext.addCoreListener(this.coreListener)
        Factory.instance().loggingService.addListener(loggingListener)
        // Audio is switched to communication mode and transient focus is requested before any call
        // exists. The focus-change listener is empty, so focus losses are ignored. The request is
        // stored so onDestroy can abandon it.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        val audioFocusRequest =
            AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(
                    AudioAttributesCompat.Builder()
                        .setUsage(AudioAttributesCompat.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH)
                        .build()
                )
                .setOnAudioFocusChangeListener { }
                .build()
        // The focus result is only logged; the service continues when focus is refused or delayed.
        when (AudioManagerCompat.requestAudioFocus(audioManager, audioFocusRequest)) {
            AudioManager.AUDIOFOCUS_REQUEST_FAILED -> LogUtil.i(TAG, " Ringing audio focus request failed")
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> LogUtil.i(TAG, " Ringing audio focus request granted")
            AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> LogUtil.i(TAG, " Ringing audio focus request delayed")
        }
        this.audioFocusRequest = audioFocusRequest

        // collectStopRinging runs on the service scope, so it ends when onDestroy cancels that
        // scope.
        scope.launch { collectStopRinging() }
    }

    /**
     * showNewVoiceMessageNotificationOrRing creates the ringtone player and vibrator on demand,
     * and stopRinging releases them and sets them back to null.
     */
    private var toy: MediaPlayer? = null
    private var vibrator: Vibrator? = null
    override fun onDestroy() {
        LogUtil.trace(TAG, "onDestroy")
        // Teardown starts with the static call id and the Telecom setting, then the push
        // connection, then the base class.
        cpbxCallId = null
        CoreContext.getInstance()?.also {
            it.enableProximitySensor(false)
            CorePreferences.getInstance().useTelecomManager = false
        }
        disconnectPushConnection(this@MplusCoreService)
        super.onDestroy()

        notificationMap.clear()
        // CallHelper's fields outlive this service. The active call holder is released, and every
        // role, call map and live-data value is reset so a later service instance starts empty.
        CallHelper.activeCallHolder?.onRelease()
        CallHelper.activeCallHolder = null
        CallHelper.callsById.clear()
        CallHelper.fromPerson = null
        CallHelper.mainPerson = null
        CallHelper.toPerson = null
        CallHelper.conferenceId = null
        CallHelper.dataCollectionLiveData.postValue(null)
        CallHelper.pendingCallLiveData.postValue(null)

        // Cancelling the job stops every coroutine launched on scope, including the stop-ringing
        // collector.
        job.cancel()
        phoneStateListener?.destroy()
        scope.cancel()

        stopRinging()
        // Bluetooth SCO is switched off only if it was on; the audio mode is set back to normal
        // further down.
        if (audioManager.isBluetoothScoOn) {
            audioManager.isBluetoothScoOn = false
            audioManager.stopBluetoothSco()
        }

        // Pending timers are cancelled so none of them can call stopServiceIfIdle or raise an
        // abnormal-call trigger after teardown.
        incomingCallUpdTimer?.cancel()
        incomingInviteTimer?.cancel()
        incomingCallAcceptAckTimer?.cancel()
        Factory.instance().loggingService.removeListener(loggingListener)
        CoreContext.removeCoreListener(coreListener)
        audioManager.mode = AudioManager.MODE_NORMAL
        audioFocusRequest?.let { request ->
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, request)
        }
        // This missed-call check runs only for cloud PBX users, and only if callUser was ever
        // assigned. Other call types show missed calls from the End and Error branches of
        // coreListener.
        val canShowErrorNotif =
            (if (this::callUser.isInitialized) callUser else null)?.isCloudPbxType == true
        if (canShowErrorNotif) showMissedCall()

        AppLogger.logAudit(callId, "service onDestroy")
    }

    /**
     * A missed-call notification appears only for an incoming call that never reached Connected.
     * Outgoing calls and answered calls produce nothing.
     */
    private fun showMissedCall() {
        if (!callUser.isOutgoing && !isCallConnected) {
            VoipNotifications.showMissedCallNotification(this, callUser)
        }
    }

    private var audioFocusRequest: AudioFocusRequestCompat? = null
    /**
     * Validates the start intent, handles the three direct actions, then builds a display name and
     * profile, configures the core, registers the account and, when allowed, recreates the Telecom
     * helper. Every path returns START_NOT_STICKY.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.trace(TAG, "onStartCommand")
        super.onStartCommand(intent, flags, startId)
        // A null intent carries no VoipUser, so nothing can be set up.
        if (intent == null) return START_NOT_STICKY
        val action = intent.action

        // A missing VoipUser is treated as an error. The service stops and reports the intent
        // extras, or a fixed message when there are none.
        val user = IntentCompat.getParcelableExtra(intent, BUNDLE_KEY_VOIP_USER, VoipUser::class.java)
        if (user == null) {
            stopSelf()
            IllegalAccessException(intent.extras?.toString() ?: "start voip service no intent data").also { e ->
                ErrorReporter.report(e)
            }
            return START_NOT_STICKY
        } else {
            callUser = user
        }
        callId = user.callId
        cpbxCallId = user.callId
        // If CallHelper.callsById already contains this call id, the call was handled before, so
        // this start is dropped and the service stops.
        if (callId != null) {
            val hasCall = CallHelper.callsById.containsKey(callId)
            if (hasCall) {
                AppLogger.logAudit(callId, "VoipActivity already finish call $callId")
                stopSelf()
                return START_NOT_STICKY
            }
        }

        AppLogger.logAudit(callId, "service action $action " + callUser.userId)
        // The direct actions run before registration, but callUser and callId have already been
        // updated from this intent.
        when (action) {
            ACTION_REJECT_CALL -> {
                rejectIncomingCall()
                return START_NOT_STICKY
            }

            // Accepts the first ringing call; with no ringing call the action does nothing.
            ACTION_ANSWER_CALL -> {
                findIncomingCall()?.accept()
                return START_NOT_STICKY
            }

            // Terminates the core's current call if there is one; otherwise it terminates the call
            // whose id matches the BUNDLE_KEY_CALL_ID extra. If neither exists, nothing happens.
            ACTION_REJECT_CURRENT_CALL -> {
                CoreContext.getCore()?.currentCall?.run {
                    terminate()
                    return START_NOT_STICKY
                }
                val callId = intent.getStringExtra(BUNDLE_KEY_CALL_ID)
                CoreContext.getCore()?.calls?.find { it.callId() == callId }?.run {
                    terminate()
                    return START_NOT_STICKY
                }
                return START_NOT_STICKY
            }
        }

        // Chooses the display name used for registration. Outgoing regular calls get the PBX info,
        // the txId in brackets, and a registered or unregistered caller suffix chosen by whether
        // the stored msisdn is empty. Outgoing cloud PBX and FreeSwitch calls use the nickname.
        // Incoming calls use the callee display name.
        txId = intent.getStringExtra(BUNDLE_KEY_TXID)
        val displayName = if (callUser.isOutgoing) {
            val txId = txId
            if (!callUser.isCloudPbxType && !callUser.isFreeSwitchType) {
                StringBuilder().run {
                    // If any step throws, the builder keeps whatever was appended so far, and that
                    // partial text becomes the name.
                    try {
                        val regStatus = AppPreferences2.getMsisdn()
                        val join = if (TextUtils.isEmpty(regStatus)) {
                            CallerInfo.getUnregisteredInfo()
                        } else {
                            CallerInfo.getRegisteredInfo()
                        }
                        append(CallHelper.buildFromPbxInfo(this@MplusCoreService, callUser))
                        append("[")
                        append(txId)
                        append("]")
                        append(join)
                    } catch (ignored: Exception) {
                    }
                    toString()
                }
            } else {
                AppPreferences.getNickname()
            }
        } else {
            callUser.calleeDisplayName
        }
        // Below Android 13 Telecom support is assumed; from Android 13 the device must report
        // FEATURE_TELECOM. Telecom is then used only on versions other than Android 13 exactly,
        // and only with MANAGE_OWN_CALLS and READ_PHONE_STATE granted and is_using_telecom_manager
        // on (default true). For example, an Android 14 device without the telecom feature gets
        // false.
        val supportsTelecom = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                packageManager.hasSystemFeature(PackageManager.FEATURE_TELECOM)
        val useTelecomManager = Build.VERSION.SDK_INT != Build.VERSION_CODES.TIRAMISU &&
                supportsTelecom &&
                ContextCompat.checkSelfPermission(
                    this,
                    "android.permission.MANAGE_OWN_CALLS"
                ) == PackageManager.PERMISSION_GRANTED &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED &&
                        VoipPreferences.getInstance(this).preferences.getBoolean(
                            "is_using_telecom_manager",
                            true
                        ))
        AppLogger.logAudit(callId, "useTelecomManager $useTelecomManager and isSupportTelecom $supportsTelecom")
        // The decision is stored in CorePreferences so the rest of the core reads the same value.
        // onDestroy and a failed Telecom setup set it back to false.
        CorePreferences.getInstance().useTelecomManager = useTelecomManager
        // Without Telecom, phone state is watched directly, which needs READ_PHONE_STATE. Below
        // Android 12 (S) the older PhoneStateListener is used; otherwise TelephonyListener is
        // used. onDestroy destroys whichever was created.
        if (!useTelecomManager) {
            val readPhoneStatePermissionGranted = (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED)
            if (readPhoneStatePermissionGranted) {
                try {
                    val telephonyManager =
                        getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    phoneStateListener = if (Version.sdkStrictlyBelow(Build.VERSION_CODES.S)) {
                        PhoneStateListener(telephonyManager)
                    } else {
                        TelephonyListener(telephonyManager)
                    }
                } catch (ignored: Exception) {
                    ignored.message
                }
            } else {
                LogUtil.i(TAG, "Can't create phone state listener, READ_PHONE_STATE permission isn't granted")
            }
        }
        // The profile combines the enterprise account, the call type and the display name above.
        // It supplies every core and account setting applied below.
        val profile = ProfileFactory.crateProfile(
            this,
            callUser.enterpriseAccountId,
            callUser.callType,
            displayName
        )
        // Each start creates a new log handler tied to this call id, and loggingListener sends
        // core log output to it.
        voipLogHandler = VoipLogHandler(callId)
        Factory.instance().setLoggerDomain(packageName)
        Factory.instance().loggingService.setLogLevel(LogLevel.Message)
        profile!!
        val callId = callId
        try {
            val displayName = profile.displayName
            val callType = profile.callType
            AppLogger.logAudit(callId, "callType=$callType")
            AppLogger.logAudit(callId, "registerSip $displayName")
            // Core settings are applied before registration. Native ringing and the core's ring
            // file are turned off, because this service plays its own ringtone through
            // CallHelper.playRingtone. At most 3 simultaneous calls are allowed.
            CoreContext.getCore()?.apply {
                setIncTimeout(61)
                setMediaEncryption(profile.mediaEncryption)
                setMaxCalls(3)
                setNativeRingingEnabled(false)
                setRing(null)
                // CPBX calls (type 4) play no file
                setPlayFile(
                    if (profile.callType != 4) {
                        val absPath = applicationContext.filesDir.absolutePath
                        "$absPath/toy_mono.wav"
                    } else null
                )
                // IPv6 is the inverse of is_force_use_ipv4. That preference defaults to true, so
                // IPv6 stays off unless it is cleared.
                setIpv6Enabled(
                    !VoipPreferences.getInstance(this@MplusCoreService).preferences.getBoolean("is_force_use_ipv4", true)
                )
                // Only when is_call_echo_eliminate is set: the mediastreamer factory gets new
                // device info, and the sound devices are reloaded after it.
                if (VoipPreferences.getInstance(this@MplusCoreService).preferences.getBoolean("is_call_echo_eliminate", false)) {
                    mediastreamerFactory.setDeviceInfo(
                        Build.MANUFACTURER,
                        Build.MODEL,
                        Build.DEVICE,
                        2,
                        0,
                        0,
                    )
                    reloadSoundDevices()
                }
            }
            val accountDisplayName = profile.displayName
            val userName = profile.userName
            val userId = profile.userId
            val password = profile.password
            val domain = profile.domain
            val proxy = profile.proxy
            val transportType = profile.transportType
            // Registration results come back through onAccountRegistrationStateChanged. There, Ok
            // starts the invite timer or the CPBX Telecom and call flow, and Failed may stop the
            // service.
            CallHelper.registerAccount(
                accountDisplayName,
                userName,
                userId,
                password,
                domain,
                proxy,
                transportType,
                profile.expiredTime
            )
        } catch (e: Exception) {
        }

        // Any helper left from an earlier start is destroyed before a new one is required for this
        // service, so Telecom callbacks reach the current instance.
        if (CorePreferences.getInstance().useTelecomManager) {
            if (TelecomHelper.exists()) {
                TelecomHelper.get().destroy()
                TelecomHelper.destroy()
            }
            TelecomHelper.required(this@MplusCoreService)
        }
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        LogUtil.trace(TAG, "onTaskRemoved")
        AppLogger.logAudit(callId, "service onTaskRemoved")
        super.onTaskRemoved(rootIntent)
    }

    private var isCallConnected = false
    private var isAckReceived = false

    private var phoneStateListener: PhoneStateInterface? = null

    /**
     * Called after a call fails while others remain, and acts only when exactly one call is left.
     * A Paused call is resumed at once. Otherwise a one-shot listener resumes the call when it
     * reaches Paused and detaches itself, or detaches on End, Error or Released.
     */
    private fun resumeOtherPausedCall(core: Core) {
        if (core.callsNb == 1) {
            val call = core.calls[0]
            if (call.state == Call.State.Paused) {
                call.resume()
            } else {
                val listener = object : CallListenerStub() {
                    override fun onStateChanged(call: Call, state: Call.State?, message: String) {
                        if (call.state == Call.State.End || call.state == Call.State.Error || call.state == Call.State.Released) {
                            call.removeListener(this)
                        } else if (call.state == Call.State.Paused) {
                            call.resume()
                            call.removeListener(this)
                        }
                    }
                }
                call.addListener(listener)
            }
            // Refreshes the ongoing-call notification for whichever call is now current.
            updateCallNotification()
        }
    }

    /**
     * Started when registration succeeds for an incoming, non-CPBX call that has not connected.
     * Five seconds later the service stops if the core still has no call. The timer is created at
     * most once per service.
     */
    private fun startIncomingInviteTimer() {
        if (!callUser.isCloudPbxType && !callUser.isOutgoing && !isCallConnected) {
            if (incomingInviteTimer == null) {
                incomingInviteTimer = Timer("incomingInviteTimer").apply {
                    schedule(object : TimerTask() {
                        override fun run() {
                            AppLogger.logAudit(callId, "service incoming invite timer")
                            // A TimerTask runs on the timer's own thread, so the idle check is
                            // posted back to the main looper.
                            Handler(Looper.getMainLooper()).post { this@MplusCoreService.stopServiceIfIdle() }
                        }
                    }, 5000)
                }
            }
        }
    }

    /**
     * Each timer is created at most once per service. The timers are cancelled but never set back
     * to null, so a cancelled timer is not scheduled again.
     */
    private var incomingInviteTimer: Timer? = null
    private var incomingCallUpdTimer: Timer? = null
    private var incomingCallAcceptAckTimer: Timer? = null
    /**
     * Applies to incoming calls only. It listens for the ACK; if none arrives within 5 s of
     * Connected, the call is reported abnormal. The timer thread touches isAckReceived without
     * synchronization.
     */
    private fun startIncomingCallAcceptAckTimer(call: Call) {
        if (!callUser.isOutgoing) {
            // callListener is attached so that onAckProcessing can set isAckReceived before the 5
            // s check below runs.
            call.addListener(callListener)
            if (incomingCallAcceptAckTimer == null) {
                incomingCallAcceptAckTimer = Timer(
                    "incomingCallAcceptAckTimer"
                ).apply {
                    schedule(object : TimerTask() {
                        override fun run() {
                            val ignored = this@MplusCoreService.isAckReceived
                            AppLogger.logAudit(callId, "service incoming accept ack timer " + this@MplusCoreService.isAckReceived)
                            if (!this@MplusCoreService.isAckReceived) {
                                // The trigger is launched from the timer thread onto the
                                // main-dispatched scope.
                                scope.launch { CallAbnormalTrigger.trigger(true) }
                            }
                        }
                    }, 5000)
                }
            }
        }
    }

    /**
     * Cancels the 70 s CPBX idle timer once a call connects.
     */
    private fun stopIncomingCallUpdTimer() {
        incomingCallUpdTimer?.cancel()
    }

    /**
     * Handles a new incoming call for a CPBX user, but only while another call is already
     * connected; with no connected call it does nothing. With at most 2 calls, the new caller
     * becomes a type 4 VoipUser carrying the enterprise id and gets an incoming notification,
     * ringing and the cloud PBX task. Any further call is declined.
     */
    private fun incomingReceiveFromCPBX(core: Core, call: Call) {
        if (isCallConnected) {
            if (core.callsNb <= 2) {
                val userName = call.remoteAddress.displayName
                val phone = call.remoteAddress.username
                val incomingCallUser = VoipUser.createByNameAndPhone(
                    4, userName, phone, false
                ).also { user ->
                    user.enterpriseAccountId = callUser.enterpriseAccountId
                }
                var notif = VoipNotifications.createIncomingCallNotification(
                    this@MplusCoreService,
                    incomingCallUser,
                    txId,
                    true,
                    true,
                    null
                )
                updateNotification(notif!!)
                showNewVoiceMessageNotificationOrRing()
                startCloudPbxCall(incomingCallUser)
            } else {
                scope.launch { CallDeclineTask(call, this@MplusCoreService, 0).execute() }
            }
        }
    }

    /**
     * FreeSwitch incoming calls. During a connected call this acts like the CPBX case, without the
     * cloud PBX task. Before any connection, a second simultaneous call is declined. The first
     * call cancels the invite timer, shows the incoming notification for callUser, and starts
     * ringing and the call screen.
     */
    private fun incomingReceiveFromFreeSwitch(core: Core, call: Call) {
        if (isCallConnected) {
            if (core.callsNb <= 2) {
                val userName = call.remoteAddress.displayName
                val phone = call.remoteAddress.username
                var notif = VoipNotifications.createIncomingCallNotification(
                    this@MplusCoreService,
                    VoipUser.createByNameAndPhone(
                        5,
                        userName,
                        phone,
                        false
                    ),
                    txId,
                    true,
                    true,
                    null
                )
                updateNotification(notif!!)
                showNewVoiceMessageNotificationOrRing()
            } else {
                scope.launch { CallDeclineTask(call, this@MplusCoreService, 1).execute() }
            }
            return
        }
        if (core.callsNb > 1) {
            scope.launch { CallDeclineTask(call, this@MplusCoreService, 1).execute() }
        } else {
            incomingInviteTimer?.cancel()
            var notif = VoipNotifications.createIncomingCallNotification(
                this@MplusCoreService,
                callUser,
                txId,
                true,
                false,
                null
            )
            updateNotification(notif!!)
            setupTelecomConnection()
        }
    }

    /**
     * A plain VoIP incoming call: the arriving call cancels the 5 s idle timer, then the incoming
     * notification, ringing and call screen follow.
     */
    private fun incomingReceiveFromVoIP() {
        incomingInviteTimer?.cancel()
        var notif = VoipNotifications.createIncomingCallNotification(
            this@MplusCoreService,
            callUser,
            txId,
            true,
            false,
            null
        )
        updateNotification(notif!!)
        setupTelecomConnection()
    }

    /**
     * Public entry point for other components; the SIP call starts on the service's main-thread
     * scope.
     */
    fun inviteConferenceMember() {
        scope.launch { startSipCallWithServerAddress() }
    }

    /**
     * Applies to CPBX and FreeSwitch users before any call has connected. It returns true when the
     * ending call's phone differs from callUser's. For example, with callUser 1001 and an ended
     * call to 1002 before connect, it returns true and the End handler returns early.
     */
    private fun isCallWithoutConnected(call: Call): Boolean {
        if (callUser.isCloudPbxType || callUser.isFreeSwitchType) {
            if (!isCallConnected) {
                val phone = callUser.phoneNumber
                val callPhone = call.callPhone(callUser)
                if (phone != callPhone) return true
            }
        }
        return false
    }

    /**
     * Headset routing is checked only for CPBX users, and only when the connected call is the only
     * one.
     */
    private fun processCPBXHeadSet(core: Core) {
        if (callUser.isCloudPbxType && core.callsNb == 1) {
            VoipAudioRouterHelper.checkAudioRouterForHeadSet()
        }
    }

    /**
     * Runs when a call connects, for CPBX and FreeSwitch only. When CallHelper finds a current
     * call, a conference call pulls all calls into the conference. An invite call gets
     * fromPerson's DTMF, or is transferred with fromPerson cleared. A paused previous call is
     * resumed. Exceptions are swallowed.
     */
    private fun processConferenceCall(call: Call) {
        try {
            if (callUser.isCloudPbxType || callUser.isFreeSwitchType) {
                val oldActiveCall = CallHelper.findCurrentCall()
                if (oldActiveCall != null) {
                    if (CallHelper.isConferenceCall(call)) {
                        scope.launch { inviteAllCallToConference(this@MplusCoreService) }
                    } else if (call.isInviteCall(callUser)) {
                        CallHelper.fromPerson?.let { person ->
                            if (!TextUtils.isEmpty(person.dtmf)) {
                                scope.launch { sendPersonDtmf(person, call, this@MplusCoreService) }
                            } else {
                                CallHelper.transferCall(call, callUser)
                                CallHelper.fromPerson = null
                            }
                        }
                    }
                    if (oldActiveCall.state == Call.State.Paused) {
                        oldActiveCall.resume()
                    }
                } else {
                    // Chooses the DTMF string. A call to callUser's own number gets callUser.dtmf,
                    // an added call gets mainPerson's, and any other call gets none. Empty or null
                    // strings send nothing.
                    val incomingCallPhone = call.callPhone(callUser)
                    val dtmf =
                        if (callUser.phoneNumber.equals(incomingCallPhone)) callUser.dtmf
                        else {
                            if (call.isAddCall(callUser))
                                CallHelper.mainPerson?.dtmf
                            else null
                        }
                    if (!TextUtils.isEmpty(dtmf)) {
                        scope.launch { sendDtmfString(dtmf, call) }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Stores the data collection result in the shared map keyed by phone number and publishes it
     * again. A DANGER tag rejects a call that has not connected. Any other tag rebuilds the
     * incoming notification with the collection. For example, DANGER for 1002 before answering
     * sets map[1002] and then calls rejectIncomingCall.
     */
    fun processFraudResult(user: VoipUser, collection: DataCollection) {
        val liveData = CallHelper.dataCollectionLiveData
        // The published map is reused and updated; a new map is created only when none has been
        // published yet.
        val value = liveData.value ?: HashMap()
        value[user.phoneNumber] = collection
        value.toString()
        liveData.postValue(value)
        when (UserTag.fromTag(collection.list_tag)) {
            UserTag.DANGER -> {
                if (!isCallConnected) {
                    rejectIncomingCall()
                }
            }

            else -> {
                val notif = VoipNotifications.createIncomingCallNotification(
                    this@MplusCoreService,
                    user,
                    txId,
                    true,
                    false,
                    collection
                )
                updateNotification(notif!!)
            }
        }
    }

    /**
     * After a call connects with RECORD_AUDIO granted, the foreground start is repeated with the
     * microphone type added. On Android 11 exactly, it also posts a tip notification when overlay
     * permission is missing and the Telecom preference is on, unless MessagePlus or VoipActivity
     * is active.
     */
    private fun startForegroundWithMicrophone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ServiceCompat.startForeground(
                this,
                getNotificationId(),
                getNotification(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL or ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
            )
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                if (!Settings.canDrawOverlays(this) && VoipPreferences.getInstance(this).preferences.getBoolean("is_using_telecom_manager", true)) {
                    val isMetapApp =
                        MPlusApplication.activeActivities.contains(MessagePlus::class.java.name)
                    val isBatchCall =
                        MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)
                    if (!isMetapApp && !isBatchCall) {
                        try {
                            // The tip's action opens this app's overlay permission screen through
                            // a package: URI.
                            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).apply {
                                setData(
                                    String.format("package:%s", packageName).toUri()
                                )
                            }
                            val action = NotificationCompat.Action.Builder(
                                0,
                                getString(R.string.go_to_setting),
                                PendingIntent.getActivity(
                                    this,
                                    0,
                                    intent,
                                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                                )
                            ).build()

                            val contentText = getString(R.string.tip_android11_incoming_call)
                            val notificationId = getNotificationId()

                            // Tapping the tip brings MessagePlus to the front and clears any
                            // activities above it.
                            var openAppIntent = Intent(this, MessagePlus::class.java)
                            openAppIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            openAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            val notification = NotificationCompat.Builder(this, "com.ixvinix.talrenor.notification.call")
                                .setSmallIcon(R.drawable.noti_icon)
                                .setOngoing(false)
                                .setAutoCancel(true)
                                .setOnlyAlertOnce(true)
                                .setContentIntent(
                                    PendingIntent.getActivity(
                                        this,
                                        notificationId,
                                        openAppIntent,
                                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                                    )
                                )
                                .setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
                                .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                                .setContentTitle(getString(R.string.app_name))
                                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                                .setContentText(contentText)
                                .addAction(action)
                                .build()

                            val notificationManager =
                                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                            notificationManager?.notify("setting", notificationId, notification)
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                }
            }
        }
    }

    /**
     * The player and vibrator are reused if ringing has already started. stopRinging releases
     * both, so the next ring creates new ones.
     */
    private fun showNewVoiceMessageNotificationOrRing() {
        AppLogger.logAudit(callId, "startRinging")
        if (toy == null) {
            toy = MediaPlayer()
        }
        if (vibrator == null) {
            vibrator = CommonUtils2.getVibrator(this)
        }
        CallHelper.playRingtone(this, audioManager, toy, vibrator)
    }

    /**
     * Only incoming CPBX users start this task. It runs on the IO dispatcher with this service and
     * the user passed in.
     */
    private fun startCloudPbxCall(user: VoipUser) {
        if (!user.isOutgoing && user.isCloudPbxType) {
            scope.launch(
                Dispatchers.IO,
                block = CoroutineTask(8, thirdArg = this@MplusCoreService, owner = user)
            )
        }
    }

    /**
     * Updates the foreground notification only while the current call is Connected or
     * StreamsRunning. The notification is built once per call id and then reused. A call with a
     * null or empty id is not cached, so its notification is rebuilt each time.
     */
    private fun updateCallNotification() {
        val currentCall = CoreContext.getCore()?.currentCall
        if (currentCall != null &&
            (currentCall.state == Call.State.Connected || currentCall.state == Call.State.StreamsRunning)
        ) {
            val displayName = currentCall.remoteAddress.displayName
            val username = currentCall.remoteAddress.username
            val isOutgoing = currentCall.dir == Call.Dir.Outgoing
            // Maps the remote party to a VoipUser, so the notification shows callUser for the main
            // call and a derived user for other calls.
            val voipUser = resolveVoipUser(displayName, username, isOutgoing)
            var notificationId: Notification? = null
            val callId = currentCall.callId()
            if (!callId.isNullOrEmpty()) {
                notificationId = notificationMap[callId]
            }
            if (notificationId == null) {
                notificationId = VoipNotifications.createOngoingCallNotification(
                    this,
                    voipUser,
                    txId,
                    currentCall.callId()
                )!!
                val currentCallId = currentCall.callId()
                if (!currentCallId.isNullOrEmpty()) {
                    notificationMap[currentCallId] = notificationId
                }
            }
            updateNotification(notificationId)
            val userId = voipUser.userId
            val phoneNumber = voipUser.phoneNumber
            LogUtil.logDateFormat
        }
    }

    /**
     * FreeSwitch: callUser when the remote username equals its phone, otherwise a new type 5 user.
     * CPBX: callUser when the username contains the prefix or equals its phone, otherwise a new
     * type 4 user. Other types always get callUser. New users copy the enterprise account id.
     * Example: CPBX callUser 1001 with remote 1002 gives a new type 4 user.
     */
    internal fun resolveVoipUser(
        displayName: String?,
        username: String?,
        isOutgoing: Boolean
    ): VoipUser {
        var voipUser: VoipUser? = null
        if (callUser.isFreeSwitchType) {
            if (username != null && username == callUser.phoneNumber) {
                voipUser = callUser
            } else {
                voipUser = VoipUser.createByNameAndPhone(
                    5, displayName, username, isOutgoing
                )
                voipUser.enterpriseAccountId = callUser.enterpriseAccountId
            }
        } else if (callUser.isCloudPbxType) {
            // "#0322" is the CPBX feature code prefix
            if (username != null && username.contains("#0322")) {
                voipUser = callUser
            } else if (username != null && username == callUser.phoneNumber) {
                voipUser = callUser
            } else {
                voipUser = VoipUser.createByNameAndPhone(
                    4, displayName, username, isOutgoing
                )
                voipUser.enterpriseAccountId = callUser.enterpriseAccountId
            }
        } else {
            voipUser = callUser
        }
        return voipUser
    }

    /**
     * Declines the ringing call with Busy and tries once more if the first decline returns
     * non-zero. With no ringing call, CPBX users run the background task and other users stop the
     * service if the core is idle.
     */
    private fun rejectIncomingCall() {
        val reason = Reason.Busy
        val incomingCall = findIncomingCall()
        incomingCall?.let {
            var status = it.decline(reason)
            if (status != 0) {
                status = it.decline(reason)
            }
            AppLogger.logAudit(callId, "service decline $status")
        } ?: run {
            when {
                callUser.isCloudPbxType -> {
                    scope.launch { runInBackground() }
                }

                else -> {
                    stopServiceIfIdle()
                }
            }
        }
    }

    /**
     * Stops the service at once when there is no core. Otherwise it acts only when the core has no
     * calls: it clears the accounts, runs endCallOnTrigger for an unanswered incoming call, and
     * posts stopSelf on the main looper 100 ms later. If calls remain, nothing happens.
     */
    @Suppress("DEPRECATION")
    private fun stopServiceIfIdle() {
        val core = CoreContext.getCore() ?: run {
            stopSelf()
            return
        }
        if (core.callsNb == 0) {
            core.clearAccounts()
            if (!callUser.isOutgoing && !isCallConnected) {
                scope.launch { endCallOnTrigger() }
            }
            Handler(Looper.getMainLooper() ?: return).postDelayed(100L) { stopSelf() }
        }
    }

    /**
     * Works like disconnectPushConnection, but the caller chooses the disconnect cause; answering
     * uses ANSWERED_ELSEWHERE.
     */
    private fun stopPushIncomingCallConnection(
        disconnectCause: Int
    ) {
        pushConnection?.setDisconnected(DisconnectCause(disconnectCause))
        pushConnection?.destroy()
        pushConnection = null
    }

    /**
     * The Telecom connection created for a CPBX push call. It is set in onCreateConnection and
     * cleared on answer, reject, abort or disconnect, on OutgoingInit of an unconnected incoming
     * CPBX call, and in onDestroy.
     */
    private var pushConnection: NativeCallWrapper? = null
    private val pushIncomingCallCallBack = object : TelecomHelper.PushIncomingCallCallBack {
        // Called back once addPushNewIncomingCall has been made in setupTelecomConnection. It
        // requires callUser.callId to be non-null.
        override fun onCreateConnection(data: Bundle): NativeCallWrapper {
            val myLocalCallId = callUser.callId
            val connection: NativeCallWrapper = object : NativeCallWrapper(
                myLocalCallId!!
            ) {
                // Answering the system call closes the push connection, then has the core place an
                // outgoing call to the prefix followed by callUser.appearance.
                override fun onAnswer() {
                    AppLogger.logAudit(callId, "[Connection] Answering telecom call with id: $callId")
                    stopPushIncomingCallConnection(DisconnectCause.ANSWERED_ELSEWHERE)
                    val appearance = callUser.appearance
                    try {
                        val core = CoreContext.getCore()
                        if (core != null) {
                            val to = core.interpretUrl("#0322$appearance")
                            if (to != null) {
                                core.inviteAddress(to)
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                }

                // Rejecting closes the push connection, then declines any ringing core call
                // through rejectIncomingCall.
                override fun onReject() {
                    AppLogger.logAudit(callId, "[Connection] Rejecting telecom call with id: $callId")
                    disconnectPushConnection(this@MplusCoreService)
                    rejectIncomingCall()
                }

                // Hold and unhold only change the Telecom connection state; the SIP call is not
                // paused here.
                override fun onHold() {
                    AppLogger.logAudit(callId, "[Connection] Pausing telecom call with id: $callId")
                    setOnHold()
                }

                override fun onUnhold() {
                    AppLogger.logAudit(callId, "[Connection] Resuming telecom call with id: $callId")
                    setActive()
                }

                override fun onAbort() {
                    AppLogger.logAudit(callId, "[Connection] Aborting telecom call with id: $callId")
                    disconnectPushConnection(this@MplusCoreService)
                }

                override fun onCallAudioStateChanged(state: CallAudioState) {
                    state.toString()
                    LogUtil.logDateFormat
                }

                override fun onPlayDtmfTone(character: Char) {
                    LogUtil.logDateFormat
                }

                override fun onDisconnect() {
                    disconnectCause?.code
                    disconnectCause?.reason
                    AppLogger.logAudit(
                        callId, "[Connection] Terminating telecom call with id: $callId " +
                                "|| state: $state" +
                                " || code=${disconnectCause?.code}" +
                                " || reason=${disconnectCause?.reason}"
                    )
                    disconnectPushConnection(this@MplusCoreService)
                }

                // The system's silence request stops the ringtone and the vibration.
                override fun onSilence() {
                    AppLogger.logAudit(callId, "[Connection] Call with id: $callId asked to be silenced")
                    stopRinging()
                }

                // Maps Telecom connection states to names for the audit log; any other value is
                // logged as STATE_UNKNOWN.
                override fun onStateChanged(state: Int) {
                    val readableState = when (state) {
                        Connection.STATE_INITIALIZING -> "STATE_INITIALIZING"
                        Connection.STATE_NEW -> "STATE_NEW"
                        Connection.STATE_RINGING -> "STATE_RINGING"
                        Connection.STATE_DIALING -> "STATE_DIALING"
                        Connection.STATE_ACTIVE -> "STATE_ACTIVE"
                        Connection.STATE_HOLDING -> "STATE_HOLDING"
                        Connection.STATE_DISCONNECTED -> "STATE_DISCONNECTED"
                        Connection.STATE_PULLING_CALL -> "STATE_PULLING_CALL"
                        else -> "STATE_UNKNOWN"
                    }
                    AppLogger.logAudit(callId, "[Connection] Telecom state changed [$readableState] for call with id: $callId")
                }
            }
            pushConnection = connection
            return connection
        }
    }

    /** The incoming-call screen asked to stop ringing (StopRingingTrigger). */
    fun stopRingingEvent() {
        stopRinging()
    }

    /**
     * Stops playback if it is running, releases the player and cancels vibration. Both references
     * are set to null, so repeated calls do nothing further.
     */
    private fun stopRinging() {
        toy?.apply {
            if (isPlaying) {
                stop()
            }
            release()
        }
        toy = null
        vibrator?.cancel()
        vibrator = null
    }

    /**
     * Forwards every core log line to the current voipLogHandler; lines are dropped while the
     * handler is null.
     */
    private val loggingListener = LoggingServiceListener { _, domain, level, message -> voipLogHandler?.log(domain, level, message) }
    private val coreListener = object : CoreListenerStub() {
        override fun onAccountRegistrationStateChanged(
            core: Core,
            account: Account,
            state: RegistrationState?,
            message: String
        ) {
            super.onAccountRegistrationStateChanged(core, account, state, message)
            LogUtil.i(TAG, "[${Thread.currentThread().id}]$state message $message")
            AppLogger.logAudit(callId, "service $state||$message")
            // Ok: non-CPBX users start the 5 s invite timer, while CPBX users set up the Telecom
            // push call and ringing and start the cloud PBX task if no call is connected. Failed:
            // the service stops when idle, unless the message contains 503, in which case it keeps
            // running.
            if (state === RegistrationState.Ok) {
                if (!callUser.isCloudPbxType) {
                    startIncomingInviteTimer()
                } else {
                    setupTelecomConnection()
                    if (!this@MplusCoreService.isCallConnected) {
                        startCloudPbxCall(callUser)
                    }
                }
            } else if (state === RegistrationState.Failed) {
                if (!message.contains("503")) {
                    stopServiceIfIdle()
                }
            }
        }

        // Central call-state handler. Every state is also passed to CallHelper.activeCallHolder at
        // the end, except an End that returns early.
        override fun onCallStateChanged(
            core: Core,
            call: Call,
            state: Call.State,
            message: String
        ) {
            LogUtil.i(TAG, "state $state message $message")
            val remoteAddress = call.remoteAddress.asString()
            AppLogger.logAudit(callId, "service $state[$message][${call.reason}]")
            when (state) {
                Call.State.OutgoingInit -> {
                    // An outgoing call starting while an incoming CPBX call is still unconnected
                    // ends the Telecom push connection.
                    if (callUser.isCloudPbxType) {
                        if (!callUser.isOutgoing && !this@MplusCoreService.isCallConnected) {
                            disconnectPushConnection(this@MplusCoreService)
                        }
                    }
                }

                // Incoming calls are routed by the session's call type: 4 goes to the CPBX
                // handler, 5 to the FreeSwitch handler, and anything else to the plain VoIP
                // handler.
                Call.State.IncomingReceived -> when (callUser.callType) {
                    4 -> {
                        this@MplusCoreService.incomingReceiveFromCPBX(core, call)
                    }

                    5 -> {
                        this@MplusCoreService.incomingReceiveFromFreeSwitch(core, call)
                    }

                    else -> {
                        this@MplusCoreService.incomingReceiveFromVoIP()
                    }
                }

                Call.State.Connected -> {
                    // Connected: marks the session as connected, which disables the missed-call
                    // and incoming-only paths. It also restores communication mode, stops ringing,
                    // cancels the CPBX idle timer, starts the ACK check, and runs headset and
                    // conference handling.
                    isCallConnected = true
                    if (audioManager.mode != AudioManager.MODE_IN_COMMUNICATION) {
                        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                    }
                    stopRinging()
                    stopIncomingCallUpdTimer()
                    startIncomingCallAcceptAckTimer(call)
                    processCPBXHeadSet(core)
                    processConferenceCall(call)

                    // check if background service can use mic
                    val recordPermission = ContextCompat.checkSelfPermission(
                        this@MplusCoreService,
                        Manifest.permission.RECORD_AUDIO
                    )
                    // With RECORD_AUDIO granted, the service re-enters the foreground with the
                    // microphone type; without it, the busy notification task runs instead.
                    if (recordPermission == PackageManager.PERMISSION_GRANTED) {
                        startForegroundWithMicrophone()
                    } else {
                        scope.launch { CallBusyNotificationTask(this@MplusCoreService, call).execute() }
                    }
                }

                // StreamsRunning refreshes the notification and logs the codec as
                // mimeType/clockRate, for example opus/48000. It also logs whether the remote side
                // uses IPv6 or IPv4.
                Call.State.StreamsRunning -> {
                    updateCallNotification()
                    val callId = callId
                    try {
                        call.currentParams.usedAudioPayloadType?.apply {
                            val codec = "$mimeType/$clockRate"
                            AppLogger.logAudit(callId, "codec $codec")
                        }
                        call.audioStats?.also {
                            val ipFamilyOfRemote =
                                if (it.ipFamilyOfRemote == Address.Family.Inet6) "IPv6" else "IPv4"
                            AppLogger.logAudit(callId, "ipFamily $ipFamilyOfRemote")
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }

                Call.State.UpdatedByRemote -> {
                    // Updates requested by the remote side are always accepted, with null
                    // parameters.
                    call.acceptUpdate(null)
                }

                Call.State.End -> {
                    // An unrelated call that ends before the main call connects returns
                    // immediately. This skips stopping the ringtone, the cleanup and the
                    // activeCallHolder callback.
                    if (isCallWithoutConnected(call = call)) {
                        val callPhone = call.callPhone(callUser)
                        LogUtil.i(TAG, "isIncomingCallWithoutConnected $callPhone")
                        return
                    }

                    stopRinging()

                    // When the last call is gone, the service stops if idle. A non-CPBX incoming
                    // call that was never answered shows a missed call, unless its Reason header
                    // says it was completed elsewhere.
                    if (core.callsNb == 0) {
                        stopServiceIfIdle()
                        if (!callUser.isCloudPbxType) {
                            if (!callUser.isOutgoing && !this@MplusCoreService.isCallConnected) {
                                val errorContent = call.getCustomHeaderValue("Reason")
                                if (errorContent == null || !errorContent.contains("completed elsewhere")) showMissedCall()
                            }
                        }
                    } else if (core.callsNb == 1) {
                        // With one call left, that call is resumed whether it is Paused or still
                        // Pausing, and the notification then switches to it.
                        if (core.calls[0].state == Call.State.Paused) {
                            core.calls[0].resume()
                        } else if (core.calls[0].state == Call.State.Pausing) {
                            core.calls[0].resume()
                        }
                        updateCallNotification()
                    }
                    processCallEndOrError(call)
                }

                // Error: with no calls left, the service stops when idle, and protocol code 408
                // (SIP request timeout) shows a missed call. Otherwise the remaining call is
                // resumed once it is paused.
                Call.State.Error -> {
                    stopRinging()
                    if (core.callsNb == 0) {
                        val code = call.errorInfo.protocolCode
                        stopServiceIfIdle()
                        if (code == 408) {
                            showMissedCall()
                        }
                    } else {
                        resumeOtherPausedCall(core)
                    }
                    processCallEndOrError(call)
                }

                else -> {

                }
            }

            CallHelper.activeCallHolder?.apply {
                onCallStateChange(call)
            }
        }

        // INFO bodies are parsed as key=value pairs separated by ';'. For example,
        // "action=conference;moderator=1002" has action conference, so 1002 is posted as the
        // pending moderator. Pairs without exactly one '=' are dropped, and a repeated key keeps
        // its last value.
        override fun onInfoReceived(core: Core, call: Call, message: InfoMessage) {
            super.onInfoReceived(core, call, message)
            val notifyEvent = message.content?.utf8Text
            LogUtil.i(TAG, "onInfoReceived $notifyEvent")
            message.content?.utf8Text?.let {
                val infoMap = it.run {
                    split(";").mapNotNull { item ->
                        item.split("=").run {
                            if (size == 2) {
                                first() to last()
                            } else null
                        }
                    }.toMap()
                }
                val action = infoMap["action"]
                val moderator = infoMap["moderator"]
                if ("conference" == action) {
                    CallHelper.pendingCallLiveData.postValue(moderator)
                }
            }
        }
    }

    /**
     * Clears call-role state when a call ends or fails. Regular VoIP calls only drop the
     * notification cache entry. CPBX and FreeSwitch calls also clear fromPerson, toPerson or
     * mainPerson according to the call's kind, and clear the pending moderator for a
     * join-conference call.
     */
    private fun processCallEndOrError(call: Call) {
        if (!callUser.isCloudPbxType && !callUser.isFreeSwitchType) {
            notificationMap.remove(call.callId())
            return
        }

        if (call.isInviteCall(callUser)) {
            CallHelper.fromPerson = null
        }

        if (call.isCallFirstCall(callUser)) {
            CallHelper.toPerson = null
        }

        if (call.isAddCall(callUser)) {
            CallHelper.mainPerson = null
        }

        if (call.isJoinConferenceCall(callUser)) {
            CallHelper.pendingCallLiveData.postValue(null)
        }
        notificationMap.remove(call.callId())
    }

    /**
     * Attached to incoming calls when they connect. Any ACK processing sets isAckReceived,
     * whatever isReceived says, and clears the abnormal trigger.
     */
    private val callListener = object : CallListenerStub() {
        override fun onAckProcessing(call: Call, ack: Headers, isReceived: Boolean) {
            super.onAckProcessing(call, ack, isReceived)
            LogUtil.i(TAG, "onAckProcessing ${call.callId()} $isReceived")
            AppLogger.logAudit(callId, "onAck ${call.callId()}")
            isAckReceived = true
            scope.launch { CallAbnormalTrigger.trigger(false) }
        }
    }

    /**
     * Applies only to incoming calls that have not connected. CPBX users with a Telecom helper
     * register the push callback and announce the call, named by nickname, then phone, then
     * appearance, then empty text. If that throws, Telecom is turned off and the helper destroyed.
     * Ringing then starts for every call type.
     */
    private fun setupTelecomConnection() {
        if (!isCallConnected && !callUser.isOutgoing) {
            if (callUser.isCloudPbxType) {
                if (TelecomHelper.exists()) {
                    try {
                        TelecomHelper.get().setPushIncomingCallCallBack(pushIncomingCallCallBack)
                        TelecomHelper.get().addPushNewIncomingCall(
                            Uri.parse(
                                callUser.appearance
                            ),
                            callUser.callId,
                            callUser.voipUserNickName ?: (callUser.phoneNumber
                                ?: (callUser.appearance ?: ""))
                        )
                    } catch (e: Exception) {
                        AppLogger.logAudit(callId, "initTelecomService CPBX Exception ${e.message}")
                        CorePreferences.getInstance().useTelecomManager = false
                        TelecomHelper.get().destroy()
                        TelecomHelper.destroy()
                    }
                }
            }
            showNewVoiceMessageNotificationOrRing()
            // CPBX incoming calls also get a 70 s timer (70000 ms) that stops the service if the
            // core is still idle when it fires.
            if (callUser.isCloudPbxType && !callUser.isOutgoing && !isCallConnected) {
                if (incomingCallUpdTimer == null) {
                    incomingCallUpdTimer = Timer("incomingCallUpdTimer").apply {
                        schedule(object : TimerTask() {
                            override fun run() {
                                AppLogger.logAudit(callId, "service incoming callUpd timer")
                                Handler(Looper.getMainLooper()).post { this@MplusCoreService.stopServiceIfIdle() }
                            }
                        }, 70000L)
                    }
                }
            }
            // The call screen opens only when overlay permission is granted.
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service.
            val checkOverlayPermissionTips = Settings.canDrawOverlays(this)
            if (checkOverlayPermissionTips) {
                val intent = Intent(this@MplusCoreService, VoipActivity::class.java).apply {
                    putExtra("bundle_key_voip_type", 1)
                    putExtra(BUNDLE_KEY_VOIP_USER, callUser)
                    putExtra("bundle_key_tx_id", txId)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                startActivity(intent)
            }
        }
    }
}
