/*
 * Turns chat call records into outgoing calls, starts and stops the foreground call service, plays
 * the incoming ringtone, and drives the SIP core for registration, dialing, transfer and
 * conference invites. Calls started from a message run from the confirm dialogs through
 * startCallFromMessage or handleEnterpriseMessage. Those parse the message text, resolve the
 * counterpart member and build a VoipUser and an optional PbxInfo, then pass checkAndStartCall's
 * guards before VoipActivity opens. The object holds shared mutable state: inviteConference sets
 * conferenceId, and transferCall, isConferenceCall and findCurrentCall read it, while
 * transferredPersons grows with each transfer. Most core-backed helpers do nothing or return a
 * default when there is no core.
 */
package app.voip

import android.app.Activity
import android.app.AlertDialog
import android.app.Notification
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.os.VibrationAttributes
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import com.talrenor.R
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.chatroom.component.vo.VoipObject
import com.ixvinix.talrenor.ui.voip.MplusCoreService
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity
import com.ixvinix.talrenor.ui.voip.component.NewCall
import com.ixvinix.talrenor.ui.voip.component.PbxInfo
import com.ixvinix.talrenor.ui.voip.component.Person
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper
import com.ixvinix.talrenor.ui.voip.component.DataCollection
import com.ixvinix.talrenor.ui.voip.ext.callName
import com.ixvinix.talrenor.ui.voip.ext.callPhone

import app.chat.Member
import app.chat.Message2

import app.util.AppUtils
import app.util.CommonUtils2

import app.account.AccountManager2
import app.account.ChatRoomManager
import app.account.MemberManager

import app.chat.image.MessageManager
import app.chat.notify.ChatNotifyHelper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import org.linphone.core.AudioDevice
import org.linphone.core.Call
import org.linphone.core.CoreContext
import org.linphone.core.Factory
import org.linphone.core.LinphoneCoreService
import org.linphone.core.TransportType

object CallHelper {
    /**
     * normalizeDirection matches these direction markers case-insensitively at the start of a
     * record's text. They are the only non-empty values it returns, so callers compare its result
     * against these constants.
     */
    private const val MSG_DIRECTION_SEND = "{direction:send}"
    private const val MSG_DIRECTION_RECEIVE = "{direction:receive}"

    val pendingCallLiveData: MutableLiveData<Any?> = MutableLiveData()
    val callLiveData: MutableLiveData<Any?> = MutableLiveData()
    var fromPerson: Person? = null
    var toPerson: Person? = null
    var mainPerson: Person? = null
    /**
     * This is the username of the conference room last invited by inviteConference. It stays null
     * until an invite is sent, and transferCall does nothing while it is null.
     */
    var conferenceId: String? = null
    /**
     * transferCall adds one Person to this list for each successful transfer, holding the
     * transferred call's name and phone.
     */
    val transferredPersons: ArrayList<Person> = ArrayList()
    val callsById = HashMap<String, String>()
    val dataCollectionLiveData: MutableLiveData<HashMap<String?, DataCollection>?> = MutableLiveData()

    var activeCallHolder: VoipCallStateListener? = null

    /**
     * The incoming-call notification is built first and travels to the foreground service inside
     * the intent, together with the caller and txId, so the service has it when it starts. Any
     * exception, including a refused foreground start, is only written to the audit log under the
     * call id.
     */
    fun startIncomingCallService(context: Context, voipUser: VoipUser, txId: String?) {
        try {
            LogUtil.DATE_FORMAT
            AppLogger.logAudit(voipUser.callId, "openIncomingCall")
            val notification =
                VoipNotifications.createIncomingCallNotification(context, voipUser, txId, false, false, null)
            val intent = Intent(context, MplusCoreService::class.java)
            intent.putExtra("BUNDLE_NOTIFICATION", notification)
            intent.putExtra("bundle_key_voip_user", voipUser)
            intent.putExtra("bundle_key_txID", txId)
            ContextCompat.startForegroundService(context, intent)
        } catch (e: Exception) {
            AppLogger.logAudit(voipUser.callId, "openIncomingCall failed: ${e.message}")
        }
    }

    /**
     * Opens the in-call screen for an outgoing call. The PbxInfo extra is added only when one is
     * given. Exceptions are swallowed, so the caller gets no signal when the screen fails to open.
     */
    fun startVoipActivity(activity: Activity, user: VoipUser, messageId: String?, pbxInfo: PbxInfo?) {
        try {
            LogUtil.DATE_FORMAT
            // An empty call id is replaced by the fixed id "makeCall", so the activity always
            // receives a non-empty id.
            if (TextUtils.isEmpty(user.callId)) {
                user.callId = "makeCall"
            }
            val intent = Intent(activity, VoipActivity::class.java)
            intent.putExtra("bundle_key_voip_user", user)
            intent.putExtra("bundle_key_tx_id", messageId)
            intent.putExtra("bundle_key_voip_type", 0)
            if (pbxInfo != null) {
                intent.putExtra("bundle_key_voip_to_header", pbxInfo)
            }
            activity.startActivity(intent)
            // The new screen slides in from the left while the old one slides out to the right.
            activity.overridePendingTransition(
                android.R.anim.slide_in_left,
                android.R.anim.slide_out_right
            )
        } catch (e: Exception) {
            LogUtil.DATE_FORMAT
            e.message
        }
    }

    /**
     * Redials from an enterprise call record. The method does nothing unless the text parses as a
     * call record, the counterpart member is found and the record carries an enterprise user id.
     * Call type 4 (an isCPBX record, see getPbxCallType) needs a cloud PBX account for that id;
     * every other type needs a FreeSwitch account. When the account is missing, the matching login
     * page opens and no call is placed.
     */
    fun handleEnterpriseMessage(activity: FragmentActivity, message: Message2) {
        LogUtil.DATE_FORMAT
        val voipObject = VoipObject.parserMsgText(message.text)
        if (voipObject == null) return
        val callType = getPbxCallType(message)
        val direction = normalizeDirection(voipObject.text)
        val fromId = message.fromId
        val toId = message.toId
        // The counterpart is the sender for received records and the recipient otherwise; see
        // findMemberByMessage.
        val member = findMemberByMessage(activity, direction, fromId.orEmpty(), toId.orEmpty())
        if (member != null) {
            val euid = voipObject.eaUserId ?: return
            if (callType == 4) {
                val accountManager = AccountManager2.getInstance()
                if (!AccountManager2.isCpbxAccountConfigured(activity, euid)) {
                    CloudPBXAccountHelper.openLoginPage(activity.getSupportFragmentManager(), euid)
                    return
                }
            } else {
                val accountManager = AccountManager2.getInstance()
                if (!AccountManager2.isFreeSwitchConfigured(activity, euid)) {
                    FreeSwitchAccountHelper.openLoginPage(activity.getSupportFragmentManager(), euid)
                    return
                }
            }
            // The call goes to the address stored in the record, is flagged as an extension call,
            // and still passes startCall's checks before any screen opens.
            val phoneNumber = voipObject.address
            val callUser = VoipUser.createByMember(callType, member, true)
            callUser.enterpriseAccountId = euid
            callUser.phoneNumber = phoneNumber
            callUser.setCallByExtension(true)
            startCall(activity, callUser)
        }
    }

    /**
     * Redials from a call record. If either PBX header is missing, the member is called as a plain
     * type-1 call with no PbxInfo. With both headers, the direction chooses which header describes
     * the call: the from header for a received record, the to header for a sent one. That header
     * supplies the call type, the number and the PBX fields.
     */
    fun startCallFromMessage(activity: Activity, message: Message2) {
        val voipObject = VoipObject.parserMsgText(message.text)
        if (voipObject == null) return
        val direction = normalizeDirection(voipObject.text)
        val fromId = message.fromId
        val toId = message.toId
        val member = findMemberByMessage(activity, direction, fromId.orEmpty(), toId.orEmpty())
        if (member != null) {
            LogUtil.DATE_FORMAT
            val fromHeaderInfo = voipObject.fromPbxInfo
            val toHeaderInfo = voipObject.toPbxInfo
            if (fromHeaderInfo == null || toHeaderInfo == null) {
                startCall(activity, VoipUser.createByMember(1, member, true))
                return
            }

            val fromMap = parseHeaderMap(fromHeaderInfo)
            val toMap = parseHeaderMap(toHeaderInfo)
            // The builder is always tagged as a TO header, whichever map fills it.
            val builder = PbxInfo.Builder(PbxInfo.INFO.TO_HEADER)
            val phone: String?
            val callType: Int
            // phone and callType are vals assigned exactly once in each branch, so both branches
            // must set them or the code will not compile.
            val pbxInfo = if (direction == MSG_DIRECTION_RECEIVE) {
                val callTypeText = fromMap["pbx-call-type"]
                phone = fromMap["pbx-call-number"]
                callType = PbxInfo.getCallType(callTypeText)
                buildPbxInfo(builder, callType, fromMap)
            } else {
                val callTypeText = toMap["pbx-call-type"]
                phone = toMap["pbx-call-number"]
                callType = PbxInfo.getCallType(callTypeText)
                buildPbxInfo(builder, callType, toMap)
            }

            val user = VoipUser.createByMember(callType, member, true)
            // The enterprise id is read from the from header in both directions. It is null when
            // that header has no pbx-euid pair.
            user.enterpriseAccountId = fromMap["pbx-euid"]
            user.phoneNumber = phone
            checkAndStartCall(activity, user, pbxInfo)
        }
    }

    /**
     * Asks before redialing an extension call unless the user has turned the prompt off. The
     * preference defaults to true, so the dialog shows until it is turned off. OK goes to
     * DialogActionListener with 0 and "do not confirm again" goes to VoipAlertClickListener with
     * 1; Cancel only closes the dialog. With the prompt off, startCallFromMessage runs at once.
     */
    fun confirmExtensionCall(activity: FragmentActivity, message: Message2) {
        val voipPreferences = VoipPreferences.getInstance(activity)
        if (voipPreferences.preferences.getBoolean("VOIP_ALERT_EXTENSION_CALL", true)) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.MessagePlusMessage).setMessage(R.string.alert_extension_call)
            builder.setPositiveButton(R.string.telcall_ok, DialogActionListener(activity, message, 0))
            builder.setNeutralButton(
                R.string.doNotConfirmAgain,
                VoipAlertClickListener(voipPreferences, activity, message, 1)
            )
            builder.setNegativeButton(R.string.cancel, null).show()
        } else {
            startCallFromMessage(activity, message)
        }
    }

    /**
     * Same prompt flow as confirmExtensionCall, but under its own preference key and message. The
     * integer arguments are swapped: 1 goes to DialogActionListener and 0 to
     * VoipAlertClickListener.
     */
    fun confirmEnterpriseCall(activity: FragmentActivity, message: Message2) {
        val voipPreferences = VoipPreferences.getInstance(activity)
        if (voipPreferences.preferences.getBoolean("VOIP_ALERT_ENTERPRISE_CALL", true)) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.MessagePlusMessage).setMessage(R.string.alert_enterprise_call)
            builder.setPositiveButton(R.string.telcall_ok, DialogActionListener(activity, message, 1))
            builder.setNeutralButton(
                R.string.doNotConfirmAgain,
                VoipAlertClickListener(voipPreferences, activity, message, 0)
            )
            builder.setNegativeButton(R.string.cancel, null).show()
        } else {
            startCallFromMessage(activity, message)
        }
    }

    /**
     * Starts the looping default ringtone, plus vibration when wanted, for an incoming call.
     * Nothing happens without an audio manager and a media player, or when the ringer is silent.
     * setDataSource is called on the player every time, so it must be in the idle state; any
     * exception this raises is caught and logged under the "ringing" tag. The finally block always
     * logs the current default ringtone URI, even after the early returns inside the try.
     */
    fun playRingtone(
        context: Context,
        audioManager: AudioManager?,
        mediaPlayer: MediaPlayer?,
        vibrator: Vibrator?
    ) {
        try {
            LogUtil.DATE_FORMAT
            if (audioManager == null) {
                return
            }
            if (mediaPlayer == null) {
                return
            }

            audioManager.getMode()
            val ringerMode = audioManager.getRingerMode()
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                return
            }

            // Reads the system "vibrate when ringing" switch and treats a missing setting as off
            // (0).
            val vibrateWhenRinging = Settings.System.getInt(
                context.getContentResolver(),
                "vibrate_when_ringing",
                0
            )
            // Vibration runs in vibrate mode, or in any other non-silent mode when that switch is
            // on. The waveform waits 0 ms, buzzes 800 ms and pauses 1000 ms. Repeat index 1 loops
            // back to the 800 ms step, so it keeps buzzing until cancel() is called on the
            // vibrator.
            if (vibrator != null && (ringerMode == AudioManager.RINGER_MODE_VIBRATE || vibrateWhenRinging == 1)) {
                val waveform = longArrayOf(0L, 800L, 1000L)
                // From Android 13 the ringtone usage is attached, so the system treats this as
                // ringtone vibration.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val effect = VibrationEffect.createWaveform(waveform, 1)
                    vibrator.vibrate(effect, VibrationAttributes.Builder().setUsage(VibrationAttributes.USAGE_RINGTONE).build())
                } else {
                    vibrator.vibrate(VibrationEffect.createWaveform(waveform, 1))
                }
            }

            // Route the ringtone to a connected Bluetooth headset when one is present.
            val useBluetooth = try {
                // From Android 12, reading the adapter's profile state needs BLUETOOTH_CONNECT.
                // Without that grant, Bluetooth is treated as absent instead of risking a
                // SecurityException.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                        context,
                        "android.permission.BLUETOOTH_CONNECT"
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    false
                } else {
                    val adapter = BluetoothAdapter.getDefaultAdapter()
                    if (adapter != null) {
                        // An A2DP headset that is still connecting counts just like a connected
                        // one.
                        val profileConnectionState = adapter.getProfileConnectionState(BluetoothProfile.A2DP)
                        profileConnectionState == BluetoothProfile.STATE_CONNECTING || profileConnectionState == BluetoothProfile.STATE_CONNECTED
                    } else {
                        false
                    }
                }
            } catch (e: Exception) {
                LogUtil.DATE_FORMAT
                false
            }

            // SCO is started when an A2DP headset was found or SCO is already on, so the ringtone
            // can reach the headset.
            if (useBluetooth || audioManager.isBluetoothScoOn()) {
                audioManager.setBluetoothScoOn(true)
                audioManager.startBluetoothSco()
            }

            val wiredHeadsetOn = audioManager.isWiredHeadsetOn()
            // Only in vibrate mode with a wired headset plugged in does the ringtone play as
            // voice-communication audio in communication mode, so it can still reach the headset.
            // In every other case it uses ringtone mode and ringtone usage.
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE && wiredHeadsetOn) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION)
                val attrs = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                mediaPlayer.setAudioAttributes(attrs)
            } else {
                audioManager.setMode(AudioManager.MODE_RINGTONE)
                val attrs = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                mediaPlayer.setAudioAttributes(attrs)
            }

            // Audio attributes must be set before prepare(). prepare() is synchronous, so it
            // blocks the calling thread while the ringtone source loads.
            mediaPlayer.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
            mediaPlayer.setLooping(true)
            mediaPlayer.prepare()
            mediaPlayer.start()
        } catch (e: Exception) {
            LogUtil.DATE_FORMAT
            AppLogger.logAudit(
                "ringing",
                e.message
            )
        } finally {
            AppLogger.logAudit(
                "ringing",
                "ringtone=${RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE)}"
            )
        }
    }

    /**
     * Starts the foreground call service with a notification the caller supplies, which may be
     * null. The audit log records whether the core service was ready beforehand. Exceptions are
     * dropped without logging.
     */
    fun startCallService(
        context: Context,
        callUser: VoipUser,
        txId: String?,
        notification: Notification?
    ) {
        try {
            LogUtil.DATE_FORMAT
            AppLogger.logAudit(
                callUser.callId,
                "Service isReady ${LinphoneCoreService.isReady()}"
            )
            val intent = Intent()
            intent.setClass(context, MplusCoreService::class.java)
            intent.putExtra("bundle_key_voip_user", callUser)
            intent.putExtra("bundle_key_txID", txId)
            intent.putExtra("BUNDLE_NOTIFICATION", notification)
            ContextCompat.startForegroundService(context, intent)
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * A call that ended elsewhere (answered on another device, or cancelled by the caller): while
     * the service still rings for it, the service is stopped.
     */
    fun endCall(context: Context, callId: String?) {
        // A null id, or one that differs from the service's current call id, leaves the service
        // running.
        if (callId != null && callId == MplusCoreService.getCPBXCallId()) {
            stopCallService(context, callId)
        }
    }

    /**
     * The service stops only when the core holds no calls, so ending one of several calls leaves
     * it running; the proxy configuration is cleared first. txId is used only for the audit line.
     * The notification extras are reset in every case, including a missing core or an exception.
     */
    fun stopCallService(context: Context, txId: String?) {
        LogUtil.DATE_FORMAT
        AppLogger.logAudit(txId, "stopServiceByManager")
        try {
            val core = CoreContext.getCore()
            if (core != null && core.getCallsNb() == 0) {
                core.clearProxyConfig()
                // The action only labels the intent; the explicit class set next decides which
                // service stops.
                val intent = Intent("android.intent.action.MAIN")
                intent.setClass(context, MplusCoreService::class.java)
                context.stopService(intent)
            }
        } catch (e: Exception) {
        }
        VoipNotifications.extras = null
    }

    /**
     * Builds "sip:<user>@<domain>" and asks the core context to dial it with the display name;
     * userName 1001 and domain D give sip:1001@D. Nothing is dialed when there is no core context,
     * and exceptions are dropped.
     */
    fun makeSipCall(userName: String, displayName: String, domain: String) {
        try {
            val sipAddress = String.format("sip:%s@%s", userName, domain)
            LogUtil.DATE_FORMAT
            if (!TextUtils.isEmpty(sipAddress)) {
                val coreContext = CoreContext.getInstance()
                coreContext?.startCall(sipAddress, displayName)
            }
        } catch (e: Exception) {
            LogUtil.DATE_FORMAT
            e.message
        }
    }

    /**
     * Hands the given call over to the conference set up by inviteConference. The core resolves
     * conferenceId to an address, and only when that succeeds is the call transferred. Its name
     * and phone, as seen from mainUser, are then recorded in transferredPersons. Nothing happens
     * without a core or before conferenceId is set.
     */
    fun transferCall(call: Call, mainUser: VoipUser) {
        val core = CoreContext.getCore()
        if (core != null) {
            val callAddress = conferenceId?.let { core.interpretUrl(it) }
            if (callAddress != null) {
                call.transferTo(callAddress)
                LogUtil.DATE_FORMAT
                val name = call.callName(mainUser)
                val phone = call.callPhone(mainUser)
                transferredPersons.add(Person(name, phone, null))
            }
        }
    }

    /**
     * Reports the enterprise preference's PBX-enabled flag for the enterprise id in the record's
     * from header. It returns false when the text is not a call record or has no from header. A
     * header without pbx-euid passes null to the lookup.
     */
    fun isPbxAccountEnabled(activity: FragmentActivity, message: Message2): Boolean {
        val voipObject = VoipObject.parserMsgText(message.text) ?: return false
        val fromHeaderInfo = voipObject.fromPbxInfo ?: return false
        val headerMap = parseHeaderMap(fromHeaderInfo)
        val enterpriseAccountId = headerMap["pbx-euid"]
        val pref = AccountManager2.getInstance()
        val prefs = EnterprisePreferences.getInstance(activity)
        return prefs.isPbxEnabled(enterpriseAccountId)
    }

    /**
     * Replaces whatever SIP registration the core holds with a single account. All auth info,
     * proxy configs and accounts are cleared before the new ones are added, so only this identity
     * remains. Registration is enabled, expiresSeconds is the requested lifetime, and the account
     * carries a custom header stamped with the registration time. Nothing happens without a core.
     */
    fun registerAccount(
        displayName: String?,
        username: String?,
        authId: String?,
        password: String?,
        address: String?,
        optionalProxy: String?,
        transport: TransportType,
        expiresSeconds: Int
    ) {
        val core = CoreContext.getCore() ?: return

        core.clearAllAuthInfo()
        core.clearProxyConfig()
        core.getDefaultAccount()?.let(core::removeAccount)
        core.clearAccounts()
        core.clearAllAuthInfo()

        // The auth info uses the address as its domain, the same host as the identity built next.
        val authInfo = Factory.instance().createAuthInfo(username, authId, password, null, null, address, null)
        val params = core.createAccountParams()
        val identity = Factory.instance().createAddress("sip:$username@$address")
        // If the identity cannot be parsed, the params carry no identity, yet the account is still
        // created and added below.
        identity?.let {
            it.setDisplayName(displayName)
            it.setTransport(transport)
            params.setIdentityAddress(it)
        }

        // The server and its only route are sip:P when a proxy P is given, otherwise sip:A for
        // address A; both use the given transport.
        val proxyAddress = if (TextUtils.isEmpty(optionalProxy)) {
            Factory.instance().createAddress("sip:$address")
        } else {
            Factory.instance().createAddress("sip:$optionalProxy")
        }
        proxyAddress?.let {
            it.setTransport(transport)
            params.setServerAddress(it)
            params.setRoutesAddresses(arrayOf(it))
        }

        params.setRegisterEnabled(true)
        params.setExpires(expiresSeconds)
        val account = core.createAccount(params)
        // The timestamp is formatted in the Asia/Taipei zone as yyyy/MM/dd HH:mm:ss.SSS. If
        // formatting throws, the header value reads "datetime=null".
        val datetime = try {
            val date = Calendar.getInstance(Locale.TAIWAN).time
            SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.TAIWAN).apply {
                timeZone = TimeZone.getTimeZone("Asia/Taipei")
            }.format(date)
        } catch (e: Exception) {
            LogUtil.DATE_FORMAT
            null
        }
        account.setCustomHeader("Mplus-Info", "datetime=${datetime ?: "null"}")
        // The auth info and account are added before the account becomes the default, so new calls
        // go out through it.
        core.addAuthInfo(authInfo)
        core.addAccount(account)
        core.setDefaultAccount(account)
    }

    /**
     * Invites sip:<conferenceId>@<domain> while at least one call exists. Returns 0 on success,
     * and 1 when there is no core, no call, or any exception, including a null address hitting the
     * !! check. conferenceId is stored only after the invite is sent, so a failed invite keeps the
     * previous id.
     */
    fun inviteConference(conferenceId: String, domain: String): Int {
        return try {
            LogUtil.DATE_FORMAT
            val core = CoreContext.getCore()
            if (core == null || core.getCallsNb() <= 0) {
                1
            } else {
                val address = "sip:$conferenceId@$domain"
                val interpretUrl = Factory.instance().createAddress(address)
                core.inviteAddress(interpretUrl!!)
                this.conferenceId = conferenceId
                0
            }
        } catch (e: Exception) {
            LogUtil.DATE_FORMAT
            1
        }
    }

    /**
     * Starts a ChatTaskThread with the activity, source and number, in that order. A null argument
     * throws at the !! checks, the catch absorbs it, and no thread starts.
     */
    fun startCallThread(activity: FragmentActivity?, number: String?, source: String?) {
        try {
            LogUtil.DATE_FORMAT
            ChatTaskThread(activity!!, source!!, number!!).start()
        } catch (e: Exception) {
            LogUtil.DATE_FORMAT
            e.message
        }
    }

    /**
     * Shortcut for checkAndStartCall with no PbxInfo. The parameter holds the whole callee
     * VoipUser.
     */
    fun startCall(activity: Activity, calleeNumber: VoipUser) {
        checkAndStartCall(activity, calleeNumber, null)
    }

    /**
     * Opens the call screen only after three checks; each failure shows a non-cancelable dialog
     * with one confirm button and stops. The app must become visible (the dialog shows
     * R.string.noNetwork), the phone must not be in a cellular call, and the SIP core must hold no
     * call. The screen gets a freshly generated message id. A null activity or any exception ends
     * the method silently.
     */
    fun checkAndStartCall(activity: Activity?, callUser: VoipUser, pbxInfo: PbxInfo?) {
        try {
            LogUtil.DATE_FORMAT
            activity ?: return

            if (!AppUtils.waitUntilAppVisible(activity)) {
                val builder = AlertDialog.Builder(activity)
                builder.setCancelable(false)
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(R.string.noNetwork)
                builder.setPositiveButton(activity.getString(R.string.confirm), null)
                builder.create()
                builder.show()
                return
            }

            if (CommonUtils2.isPhoneInCall(activity)) {
                val builder = AlertDialog.Builder(activity)
                builder.setCancelable(false)
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(R.string.voip_gsm_incall_message)
                builder.setPositiveButton(activity.getString(R.string.confirm), null)
                builder.create()
                builder.show()
                return
            }

            if (isInCall()) {
                val builder = AlertDialog.Builder(activity)
                builder.setCancelable(false)
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(R.string.cannt_use_function_when_in_call)
                builder.setPositiveButton(activity.getString(R.string.confirm), null)
                builder.create()
                builder.show()
                return
            }

            startVoipActivity(activity, callUser, AppUtils.generateMessageIdOrDefault(3, null), pbxInfo)
        } catch (e: Exception) {
        }
    }

    /**
     * In transfer mode, a dialog titled transfer_call lists the choices, and
     * NewCallConfirmListener receives the builder along with the call data. With exactly one call
     * there are two items, call_first and transfer_to; otherwise there is only transfer_to.
     * Outside transfer mode, the parent fragment manager's back stack is popped before newCall
     * dials.
     */
    fun transferOrNewCall(
        activity: FragmentActivity,
        fragment: Fragment,
        newCall: NewCall,
        name: String,
        phone: String
    ) {
        LogUtil.DATE_FORMAT
        if (newCall.isTransfer()) {
            // The transfer item names the target, falling back to the phone when the name is
            // empty: name "" and phone 1234 give transfer_to formatted with 1234.
            var title = name
            if (TextUtils.isEmpty(name)) {
                title = phone
            }
            val items = if (newCall.getCalls() == 1) {
                arrayOf(
                    activity.getString(R.string.call_first),
                    String.format(activity.getString(R.string.transfer_to), title)
                )
            } else {
                arrayOf(String.format(activity.getString(R.string.transfer_to), title))
            }
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.transfer_call)
            builder.setItems(items, NewCallConfirmListener(fragment, newCall, name, phone, builder))
            builder.show()
        } else {
            val fragmentManager = fragment.getParentFragmentManager()
            CommonUtils2.popBackStack(fragmentManager)
            newCall.doNewCall(name, phone)
        }
    }

    /**
     * Writes up to two audit lines for a call whose media streams are running. The first holds
     * average and current quality; the second, when audio stats exist, holds jitter, jitter buffer
     * size and loss rates. The builder is emptied between them so the second line does not repeat
     * the first. A call in any other state logs nothing, and exceptions are dropped.
     */
    fun logCallQuality(call: Call, callId: String?) {
        val sb = StringBuilder()
        try {
            if (call.getState() == Call.State.StreamsRunning) {
                val averageQuality = call.getAverageQuality()
                val currentQuality = call.getCurrentQuality()
                sb.append("averageQuality=$averageQuality")
                    .append(" || ")
                    .append("currentQuality=$currentQuality")
                    .append(" || ")
                LogUtil.DATE_FORMAT
                AppLogger.logAudit(callId, sb.toString())
                val audioStats = call.getAudioStats()
                if (audioStats != null) {
                    sb.delete(0, sb.length)
                    sb.append("senderJitter=${audioStats.getSenderInterarrivalJitter()}")
                        .append(" || ")
                        .append("receiverJitter=${audioStats.getReceiverInterarrivalJitter()}")
                        .append(" || ")
                        .append("JitterBufferSizeMs=${audioStats.getJitterBufferSizeMs()}")
                        .append(" || ")
                        .append("senderLossRate=${audioStats.getSenderLossRate()}")
                        .append(" || ")
                        .append("receiverLossRate=${audioStats.getReceiverLossRate()}")
                        .append(" || ")
                    AppLogger.logAudit(callId, sb.toString())
                }
            }
        } catch (e: Exception) {
            LogUtil.DATE_FORMAT
            e.message
        } finally {
            System.currentTimeMillis()
        }
    }

    /**
     * Returns the name of the first Bluetooth audio device in the core's list that can play sound.
     * It returns an empty string when there is none or no core.
     */
    fun getBluetoothDeviceName(): String {
        val core = CoreContext.getCore()
        if (core != null) {
            val devices = core.getAudioDevices()
            for (i in devices.indices) {
                val device = devices[i]
                if (device.getType() == AudioDevice.Type.Bluetooth &&
                    device.hasCapability(AudioDevice.Capabilities.CapabilityPlay)
                ) {
                    val name = device.getDeviceName()
                    return name
                }
            }
        }
        return ""
    }

    /**
     * Maps a record's text to a direction constant by its prefix, ignoring case. For example,
     * "{Direction:Receive} ..." yields MSG_DIRECTION_RECEIVE. Text that starts with neither tag
     * yields an empty string, which every caller here treats like the sent side.
     */
    fun normalizeDirection(msgText: String): String {
        val locale = Locale.getDefault()
        val text = msgText.lowercase(locale)
        val sendTag = MSG_DIRECTION_SEND.lowercase(Locale.ROOT)
        if (text.startsWith(sendTag)) {
            return MSG_DIRECTION_SEND
        }

        val receiveTag = MSG_DIRECTION_RECEIVE.lowercase(Locale.ROOT)
        return if (text.startsWith(receiveTag)) {
            MSG_DIRECTION_RECEIVE
        } else {
            ""
        }
    }

    /**
     * Picks the counterpart's user id: the sender for received records, the recipient otherwise.
     * It then looks the member up by the first 8 characters of that id. The chosen id must have at
     * least 8 characters, or substring throws StringIndexOutOfBoundsException.
     */
    fun findMemberByMessage(
        activity: Activity,
        direction: String,
        fromId: String,
        toId: String
    ): Member? {
        val id = if (MSG_DIRECTION_RECEIVE == direction) {
            fromId.substring(0, 8)
        } else {
            toId.substring(0, 8)
        }
        return MemberManager.getInstance().getMemberByUserId2(activity, id)
    }

    /**
     * Returns the first core call whose remote username equals conferenceId. It returns null when
     * no call matches, there is no core, or an exception occurs.
     */
    fun findCurrentCall(): Call? {
        try {
            val core = CoreContext.getCore()
            if (core != null) {
                val call = core.getCalls()
                for (i in call.indices) {
                    if (isConferenceCall(call[i])) {
                        call[i].toString()
                        LogUtil.DATE_FORMAT
                        return call[i]
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.DATE_FORMAT
            e.message
        }
        return null
    }

    /**
     * Copies the header values into the builder, URL-decoding the domain address first; a missing
     * key sets a null field. If a step throws, the later setters are skipped, but the builder is
     * still built from the fields already set.
     */
    fun buildPbxInfo(builder: PbxInfo.Builder, pbxCallType: Int, headers: HashMap<String, String?>): PbxInfo {
        try {
            val pbxDomainAddress = AppUtils.urlDecode(headers["pbx-domain-address"])
            builder.setPbxCallType(pbxCallType)
            builder.setPbxDomain(headers["pbx-domain"])
            builder.setPbxCallNumber(headers["pbx-call-number"])
            builder.setPbxDomainAddress(pbxDomainAddress)
            builder.setPbxPrefix(headers["pbx-call-prefix"])
            builder.setPbxEUser(headers["pbx-euser"])
            builder.setPbxEUId(headers["pbx-euid"])
        } catch (e: Exception) {
            LogUtil.DATE_FORMAT
            e.message
        }
        return builder.build()
    }

    // The header text holds "key,value" pairs separated by '@'.
    fun parseHeaderMap(headerText: String): HashMap<String, String?> {
        val headerMap = HashMap<String, String?>()
        // Trailing empty pieces are dropped: "a,1@b,2@" gives the pieces "a,1" and "b,2" and the
        // map {a=1, b=2}. A piece without a comma, or an empty piece between two @, is skipped. A
        // repeated key keeps its last value.
        val lines = headerText.split("@".toRegex()).dropLastWhile { it.isEmpty() }
        for (line in lines) {
            if (TextUtils.isEmpty(line) || !line.contains(",")) {
                continue
            }
            // Only the first two comma-separated parts are kept, so "k,v,x" maps k to v. A pair
            // whose value is empty, such as "k,", maps k to an empty string.
            val parts = line.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            headerMap[parts[0]] = parts.getOrElse(1) { "" }
        }
        return headerMap
    }

    /**
     * Builds the FROM header that describes this device for a PBX call, using what the enterprise
     * preferences store for the user's enterprise id. The call number and prefix come from per-id
     * keys and are null when those keys are absent. The enterprise-user field is always "N".
     */
    fun buildFromPbxInfo(service: MplusCoreService?, voipUser: VoipUser): PbxInfo {
        val enterpriseAccountId = voipUser.enterpriseAccountId
        val pref = EnterprisePreferences.getInstance(service)
        val builderFromHeader = PbxInfo.Builder(PbxInfo.INFO.FROM_HEADER)
        builderFromHeader.setPbxCallType(voipUser.callType)
        val pbxDomain = pref.getPbxDomain(enterpriseAccountId)
        builderFromHeader.setPbxDomain(pbxDomain)
        val preferences = pref.preferences
        val pbxCallNumber = preferences.getString("pbx_call_number_$enterpriseAccountId", null)
        builderFromHeader.setPbxCallNumber(pbxCallNumber)
        val pbxAddress = pref.getPbxAddress(enterpriseAccountId)
        builderFromHeader.setPbxDomainAddress(pbxAddress)
        val pbxPrefix = preferences.getString("pbx_call_prefix_$enterpriseAccountId", null)
        builderFromHeader.setPbxPrefix(pbxPrefix)
        builderFromHeader.setPbxEUser("N")
        builderFromHeader.setPbxEUId(enterpriseAccountId)
        return builderFromHeader.build()
    }

    /**
     * Ranks the record's call type. isCPBX gives 4, then isFreeSwitch gives 5. Otherwise the from
     * header is searched, ignoring case: Mobile-TO-PBX or PBX-TO-Mobile gives 2, and
     * PSTN-TO-Mobile or Mobile-TO-PSTN gives 3. Anything else, including text that is not a call
     * record, gives 1. Because of this order, a record flagged both CPBX and FreeSwitch returns 4.
     */
    fun getPbxCallType(msg: Message2): Int {
        val voipObject = VoipObject.parserMsgText(msg.text)
        if (voipObject != null) {
            if (voipObject.isCPBX) {
                return 4
            }
            if (voipObject.isFreeSwitch) {
                return 5
            }
            val fromHeader = voipObject.fromPbxInfo
            if (fromHeader != null) {
                val lower = fromHeader.lowercase(Locale.ROOT)
                val mobileToPbx = "Mobile-TO-PBX".lowercase(Locale.ROOT)
                if (lower.contains(mobileToPbx)) {
                    return 2
                }

                val pbxToMobile = fromHeader.lowercase(Locale.ROOT)
                val pbxToMobileKey = "PBX-TO-Mobile".lowercase(Locale.ROOT)
                if (pbxToMobile.contains(pbxToMobileKey)) {
                    return 2
                }

                val pstnToMobile = fromHeader.lowercase(Locale.ROOT)
                val pstnKey = "PSTN-TO-Mobile".lowercase(Locale.ROOT)
                if (pstnToMobile.contains(pstnKey)) {
                    return 3
                }

                val mobileToPstn = fromHeader.lowercase(Locale.ROOT)
                val pstnOutKey = "Mobile-TO-PSTN".lowercase(Locale.ROOT)
                if (mobileToPstn.contains(pstnOutKey)) {
                    return 3
                }
            }
        }
        return 1
    }

    /**
     * Delegates to makeSipCall and discards any exception that escapes it.
     */
    fun startSipCallSafely(userName: String, displayName: String, domain: String) {
        try {
            LogUtil.DATE_FORMAT
            makeSipCall(userName, displayName, domain)
        } catch (e: Exception) {
            LogUtil.DATE_FORMAT
            e.message
        }
    }

    /**
     * True when the record's address equals ANONYMOUS in any case, such as "anonymous". A null
     * address, or text that is not a call record, gives false.
     */
    fun isAnonymousCall(message: Message2): Boolean {
        val voipObject = VoipObject.parserMsgText(message.text)
        if (voipObject != null) {
            val address = voipObject.address
            val anonymous = "ANONYMOUS"
            return address.equals(anonymous, ignoreCase = true)
        }
        return false
    }

    /**
     * Checks only received records, and only the pbx-call-number in the from header. A sent
     * record, a missing from header or a missing number gives false.
     */
    fun isAnonymousReceive(message: Message2): Boolean {
        val textObj = VoipObject.parserMsgText(message.text)
        if (textObj != null && normalizeDirection(textObj.text) == MSG_DIRECTION_RECEIVE) {
            val headerInfo = textObj.fromPbxInfo
            if (headerInfo != null) {
                val headerMap = parseHeaderMap(headerInfo)
                val result = headerMap["pbx-call-number"]
                if (result != null && result.equals("ANONYMOUS", ignoreCase = true)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Compares the call's remote username with conferenceId. A null call or an exception gives
     * false.
     */
    fun isConferenceCall(call: Call?): Boolean {
        if (call == null) return false
        return try {
            val remoteAddress = call.getRemoteAddress()
            remoteAddress.getUsername() == conferenceId
        } catch (e: Exception) {
            LogUtil.DATE_FORMAT
            false
        }
    }

    /**
     * True when the core has a current call or any call in its list, so held or still-ringing
     * calls count too. False without a core.
     */
    fun isInCall(): Boolean {
        val core = CoreContext.getCore() ?: return false
        return !(core.getCurrentCall() == null && core.getCalls().isEmpty())
    }

    /**
     * Starts the message update task, then sends the text to the user's chat room, found or
     * created. Nothing is sent if no room comes back.
     */
    fun sendMessageToUser(context: Context, userId: String, message: String) {
        MessageManager.getInstance().startUpdateTask(context)
        val chatRoom = ChatRoomManager.getInstance().findOrCreateRoom(context, userId, null)
        if (chatRoom != null) {
            ChatNotifyHelper.sendRoomMessage(context, chatRoom, message)
        }
    }

    /**
     * Returns the first call still ringing in, meaning in IncomingReceived or IncomingEarlyMedia.
     * It returns null otherwise, so answered and outgoing calls are skipped.
     */
    fun getIncomingCall(): Call? {
        val core = CoreContext.getCore() ?: return null
        val calls = core.getCalls()
        for (call in calls) {
            if (Call.State.IncomingReceived == call.getState() || Call.State.IncomingEarlyMedia == call.getState()) {
                return call
            }
        }
        return null
    }

    /**
     * Dials calleeNumber with the display name, unless the number is empty or null, a call is
     * already in progress, or an incoming invite is pending. When the core is null the pending
     * check is skipped, but the second lookup then finds no core and nothing is dialed. Each dial
     * attempt is audit-logged under "makeCall" first, and exceptions are dropped.
     */
    fun startOutgoingCall(displayName: String, calleeNumber: String?) {
        try {
            LogUtil.DATE_FORMAT
            if (TextUtils.isEmpty(calleeNumber)) return

            if (isInCall()) {
                return
            }

            val core = CoreContext.getCore()
            if (core == null || !core.isIncomingInvitePending()) {
                val coreContext = CoreContext.getCore()
                if (coreContext != null) {
                    AppLogger.logAudit("makeCall", "makeCall $displayName")
                    val instance = CoreContext.getInstance()
                    // Stamps the outgoing call with the current local time.
                    instance?.startCall(calleeNumber, displayName) { params ->
                        params.addCustomHeader("Mplus-Info", "datetime=" + SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault()).format(java.util.Date()))
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.DATE_FORMAT
            e.message
        }
    }
}
