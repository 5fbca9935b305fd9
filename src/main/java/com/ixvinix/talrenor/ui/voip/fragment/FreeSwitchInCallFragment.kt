/*
 * Runs the in-call screen for SIP calls held on the Linphone core, for both outgoing and incoming
 * calls. onCreate adds a call-state listener, and for outgoing calls a registration listener.
 * onViewCreated wires the buttons and requests permissions; once they are granted, an outgoing
 * call starts the call service, and a successful registration places the call and binds audio
 * routing. Core call events and CallHelper.callLiveData both lead into updateCallUi, which follows
 * one current call through currentCallId and lays out controls for one or two calls. The end and
 * error branches either close the activity or show a dialog, depending on isConnected and the
 * error code.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.Manifest
import android.app.AlertDialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.audio.MediaPlayerHelper
import backpress.BackPressHandler
import com.talrenor.R
import com.talrenor.databinding.FragmentCpbxVoipInCallingBinding
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity
import com.ixvinix.talrenor.ui.voip.audio.AudioRouter
import com.ixvinix.talrenor.ui.voip.audio.VoipAudioRouterHelper
import com.ixvinix.talrenor.ui.voip.component.NewCall
import com.ixvinix.talrenor.ui.voip.component.Person
import com.ixvinix.talrenor.ui.voip.component.PhoneCallCallback
import com.ixvinix.talrenor.ui.voip.component.VoipDialogHelper
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.ext.callId
import com.ixvinix.talrenor.ui.voip.ext.callName
import com.ixvinix.talrenor.ui.voip.ext.callPhone
import com.ixvinix.talrenor.ui.voip.ext.isAddCall
import com.ixvinix.talrenor.ui.voip.ext.isCallFirstCall
import com.ixvinix.talrenor.ui.voip.ext.isInviteCall
import com.ixvinix.talrenor.ui.voip.ext.getCustomHeaderValue
import com.ixvinix.talrenor.ui.voip.viewmodel.CPBXInCallFragmentViewModel
import ui.ViewUtils
import extensions.parcelableArgNotNull
import kotlinx.coroutines.launch
import callbacks.PermissionRequester
import app.util.CommonUtils2
import app.util.TelecomUtils
import app.ui.callbacks.DialogClickListener
import app.voip.CallHelper
import app.voip.VoipNotifications
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt
import org.linphone.core.Account
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.CoreContext
import org.linphone.core.CoreListenerStub
import org.linphone.core.Reason
import org.linphone.core.RegistrationState
import org.linphone.utils.LinphoneUtils

class FreeSwitchInCallFragment : Fragment(), BackPressHandler, Chronometer.OnChronometerTickListener {
    /**
     * Set in onCreateView and cleared in onDestroyView. Code that can run after the view is gone,
     * such as timer ticks and core listener callbacks through updateCallUi, checks it for null
     * before drawing.
     */
    internal var binding: FragmentCpbxVoipInCallingBinding? = null
    /**
     * Shortcut that throws when the view is destroyed. The registration listener uses it inside
     * its try block, so such a throw ends up in that listener's catch.
     */
    internal val vb: FragmentCpbxVoipInCallingBinding get() = binding!!
    /**
     * True while the dialling status text pulses. The marquee task reads it on every tick, and
     * stopDialMarquee clears it.
     */
    private var isDialMarqueeRunning = false
    /**
     * Set by the first Connected event, or in onStart when an established call is found, and never
     * reset here. It decides whether the last call ending closes the screen, whether call waiting
     * screens appear, and whether the multi-call layout is drawn.
     */
    private var isConnected = false
    /**
     * Read when the last call ends: if set, the activity finishes even though no call ever
     * connected.
     */
    internal var isCallEnding = false
    /**
     * Cached microphone state, which the mute button mirrors through its selected flag. onStart
     * refreshes it from the core.
     */
    internal var isMicEnabled = true
    /**
     * The Connected branch of updateCallUi sets it and the StreamsRunning branch clears it.
     * PausedByRemote shows its hold text only while it is false.
     */
    private var isCallActive = false
    /**
     * Only one marquee timer exists at a time, because startDialMarquee cancels any earlier one
     * before creating a new one.
     */
    private var dialMarqueeTimer: Timer? = null
    /**
     * Created lazily on first use and scoped to this fragment. It supplies the (number, name)
     * answers observed in onViewCreated.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[CPBXInCallFragmentViewModel::class.java]
    }
    /**
     * Reads the VoipUser parcelable from the fragment arguments under BUNDLE_KEY_VOIP_USER. The
     * voipUser property unwraps it on each access.
     */
    private val voipUserDelegate = parcelableArgNotNull<VoipUser>(BUNDLE_KEY_VOIP_USER)
    /**
     * Registered at construction, because the Activity Result API needs registration before the
     * fragment starts. The result map holds one entry per requested permission, true when granted.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { isGranted ->
            LogUtil.log("FreeSwitchInCallFragment", "permission result=$isGranted")
            // (the rest of this handling stood in the shrinker's merged DispatchingListener, kind 5)
            // Bluetooth connect is not required on Android 12+
            val denied = isGranted.filterNot { (key, value) ->
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && key == Manifest.permission.BLUETOOTH_CONNECT || value
            }
            // Any permission left in the denied map stops the call flow. The user is offered the
            // app settings instead, with both dialog buttons handled by
            // FreeSwitchInCallDialogClickListener using codes 0 and 1.
            if (denied.isNotEmpty()) {
                val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    getString(R.string.permission_voip_tip)
                } else {
                    getString(R.string.permission_voip_tip_below_s)
                }
                AlertDialog.Builder(requireContext()).setTitle(R.string.request_permssion)
                    .setMessage(message).setCancelable(false)
                    .setPositiveButton(R.string.go_to_setting, FreeSwitchInCallDialogClickListener(this, 0))
                    .setNegativeButton(R.string.notNow, FreeSwitchInCallDialogClickListener(this, 1))
                    .create().show()
            } else if (getCurrentCall() == null) {
                // An outgoing call starts the call service, which registers the extension; the
                // registration listener then dials.
                if (voipUser.isOutgoing) {
                    try {
                        // A null notification throws at this assertion. The catch below absorbs
                        // the throw, so in that case no call service is started and the screen
                        // stays on dialling.
                        val notification = VoipNotifications.createMakeCallNotification(activity, voipUser, null)!!
                        CallHelper.startCallService(requireContext(), voipUser, null, notification)
                    } catch (e: Exception) {
                        // ignored
                    }
                }
            } else {
                // A call already exists on the core, so nothing is dialed; only the audio route
                // helper is bound, and it reports route changes to updateAudioUI for the view's
                // lifetime.
                CoreContext.getCore()?.let { core ->
                    audioRouterHelper.bind(core, viewLifecycleOwner.lifecycle, updateAudioUI)
                }
            }
        }

    /**
     * Id of the call this screen opened for, copied from voipUser in onCreate. It tags the audit
     * log entries and the quality logs written at each chronometer check.
     */
    internal var callId: String? = null
    /**
     * Id of the call last drawn, written by updateCallInfo. getCurrentCall uses it to keep
     * following one call when the core has no current call. updateCallUi treats a non-null value
     * as proof that a call was seen, so an empty call list then means the call ended.
     */
    private var currentCallId: String? = null
    /**
     * Bound in exactly two places: after permissions when a call already exists, and after
     * registration succeeds and the outgoing call is placed.
     */
    internal val audioRouterHelper = VoipAudioRouterHelper()

    val voipUser: VoipUser get() = voipUserDelegate.value

    /**
     * The conference address is "nway" followed by the stored account for this enterprise account
     * id. The non-null assertion throws when no account is stored.
     */
    private val conferenceId: String
        get() = "nway" + EnterprisePreferences.getInstance(requireContext())
            .getFreeSwitchAccount(voipUser.enterpriseAccountId)!!

    /**
     * This property and the two below hold no state in the fragment. They read and write
     * CallHelper's shared person slots, so their values outlive this screen and are visible to any
     * other code that reads CallHelper.
     */
    private var addCallPerson: Person?
        get() = CallHelper.mainPerson
        set(value) {
            CallHelper.mainPerson = value
        }

    private var callFirstPerson: Person?
        get() = CallHelper.toPerson
        set(value) {
            CallHelper.toPerson = value
        }

    private var invitePerson: Person?
        get() = CallHelper.fromPerson
        set(value) {
            CallHelper.fromPerson = value
        }

    /**
     * Listeners are added here, before a view exists, and removed in onDestroy. Core events that
     * arrive while the view is gone still run; updateCallUi skips drawing when binding is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log("FreeSwitchInCallFragment", "onCreate")
        callId = voipUser.callId
        if (voipUser.isOutgoing) {
            // Only outgoing calls wait for registration, because the dial is issued from this
            // listener. The call-state listener removes it again once the callee is ringing.
            CoreContext.addFirstCoreListener(outgoingRegistrationStateChangedListener)
        }
        CoreContext.addFirstCoreListener(callStateListener)
        AppLogger.logAudit(callId, "freeSwitch inCall onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        LogUtil.log("FreeSwitchInCallFragment", "onCreateView")
        binding = FragmentCpbxVoipInCallingBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log("FreeSwitchInCallFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // Each button shares an InCallButtonClickListener built with an action code; the codes are
        // listed above the listener fields.
        binding!!.btBack.setOnClickListener(backClickListener)
        binding!!.durationTimer.onChronometerTickListener = this
        binding!!.audioButton.setOnClickListener(audioClickListener)
        binding!!.muteButton.setOnClickListener(muteClickListener)
        binding!!.rejectCallImageView.setOnClickListener(rejectClickListener)
        binding!!.callFirstImageView.setOnClickListener(callFirstClickListener)
        binding!!.dtmfButton.setOnClickListener(dtmfClickListener)
        binding!!.transferButton.setOnClickListener(transferClickListener)
        binding!!.pauseButton.setOnClickListener(pauseClickListener)
        binding!!.switchCallButton.setOnClickListener(switchCallClickListener)
        binding!!.inviteAudioConfButton.setOnClickListener(inviteConfClickListener)
        binding!!.createAudioConfButton.setOnClickListener(createConfClickListener)
        binding!!.threeWayButton.setOnClickListener(threeWayClickListener)
        binding!!.newCallButton.setOnClickListener(newCallClickListener)
        // Until a call state says otherwise, the quality warning is hidden and the keypad, audio
        // and mute buttons are disabled. Audio is enabled again on dialling or on successful
        // registration, the others on connection.
        binding!!.qualityTextView.visibility = View.GONE
        binding!!.dtmfButton.isEnabled = false
        binding!!.audioButton.isEnabled = false
        binding!!.muteButton.isEnabled = false

        // The (number, name) answer renames the call shown when it is that call's number, as the
        // Cloud PBX screen does (CpbxInCallUiCallback); an unknown number (no name) changes nothing.
        viewModel.callName.observe(viewLifecycleOwner) {
            val call = getCurrentCall()
            val phone = call?.callPhone(voipUser)
            // Example: the answer ("100", "Front desk") for a current call whose number is "100"
            // sets that display name. The big name then reads "Front desk" and the number row
            // stays visible because the two differ.
            if (it?.first != null && it.second != null && it.first == phone) {
                call!!.remoteAddress.displayName = it.second
                val name = call.callName(voipUser)
                binding!!.bigNameTextView.text = name
                binding!!.phoneNumberTextView.visibility = if (name == phone) View.INVISIBLE else View.VISIBLE
            }
        }
        // This observer and callStateListener are the two paths into updateCallUi, so the screen
        // redraws on either kind of change.
        CallHelper.callLiveData.observe(viewLifecycleOwner) {
            LogUtil.log("FreeSwitchInCallFragment", "[VOIP] CallHelper Observer call LiveData changed!")
            updateCallUi()
        }
        // Every screen starts pulsing the status text with the multi-call buttons disabled,
        // whatever the call direction.
        startDialMarquee()
        setCallButtonsEnabled(false)
        // When a result arrives under this key and the core holds no call, the activity closes.
        // With another call still present, the screen stays open.
        setFragmentResultListener("REQUEST_KEY_CALLEE_BUSY_CALL") { _, _ ->
            if (getActiveCallCount() == 0) {
                finishCall()
            }
        }
        // Runs in the view lifecycle scope, so it is cancelled with the view. An incoming call
        // already ringing at this point is shown as a call waiting screen, unless that screen is
        // already on top.
        viewLifecycleOwner.lifecycleScope.launch {
            val incomingCall = CallHelper.getIncomingCall()
            if (incomingCall != null && CommonUtils2.getTopFragment(parentFragmentManager) !is InComingCallFragment) {
                showCallWaitingFragment(incomingCall)
            }
        }
        if (voipUser.isOutgoing) {
            binding!!.statusTextView.setText(R.string.dialling)
        } else {
            binding!!.statusTextView.setText(R.string.connecting)
        }
        // BLUETOOTH_CONNECT is a runtime permission only from API 31 (Android 12, S), so it is
        // requested only there. The result handler above decides the next step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.MANAGE_OWN_CALLS,
                )
            )
        } else {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.MANAGE_OWN_CALLS,
                )
            )
        }

        /**邊緣**/
        ViewUtils.applyEdgeInsets(binding!!.root, 2, true)
        PermissionRequester.track("FreeSwitchInCallFragment")

    }

    override fun onStart() {
        LogUtil.log("FreeSwitchInCallFragment", "onStart")
        super.onStart()
        // The proximity sensor is on while the fragment is started and off again in onStop.
        CoreContext.instance?.enableProximitySensor(true)
        // Picks up the core's microphone state so that the mute icon drawn in onResume matches it.
        // With no core, the cached value stays.
        CoreContext.core?.isMicEnabled?.let { isMicEnabled = it }

        // An established call found here means the call connected while the screen was stopped,
        // and the Connected event may have been missed.
        if (getCurrentCall()?.let { LinphoneUtils.isCallEstablished(it) } == true) {
            isConnected = true
        }
        /**通話中時，確保來電等待畫面與來電狀態一致**/
        if (isConnected){
            // Keeps the call waiting screen in step with the core. It is shown when a call rings
            // and the screen is not on top, and popped when it is on top but nothing rings any
            // more.
            val fragment = CommonUtils2.getTopFragment(parentFragmentManager)
            val incomingCall = CallHelper.getIncomingCall()
            if (incomingCall != null) {
                if (fragment !is InComingCallFragment) {
                    showCallWaitingFragment(incomingCall)
                }
            } else {
                if (fragment is InComingCallFragment) {
                    CommonUtils2.popBackStack(parentFragmentManager)
                }
            }
        }


    }

    override fun onResume() {
        LogUtil.log("FreeSwitchInCallFragment", "onResume")
        super.onResume()

        // 同步麥克風圖示與實際狀態
        updateMuteButton()
        // Redraws from the core's current state, since events may have arrived while the fragment
        // was paused.
        updateCallUi()
    }

    /**
     * 更新靜音按鈕圖示與狀態
     */
    fun updateMuteButton() {
        // Selected means muted. The catch also absorbs the throw when this runs without a view.
        try {
            binding!!.muteButton.isSelected = !isMicEnabled
        } catch (e: Exception) {
            // ignored
        }
    }

    override fun onPause() {
        LogUtil.log("FreeSwitchInCallFragment", "onPause")
        super.onPause()
    }

    override fun onStop() {
        LogUtil.log("FreeSwitchInCallFragment", "onStop")
        super.onStop()
        CoreContext.instance?.enableProximitySensor(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The chronometer and the marquee timer stop before the binding is dropped. After that,
        // marquee ticks find a null binding and draw nothing.
        binding!!.durationTimer.stop()
        stopDialMarquee()
        binding = null
    }

    override fun onDestroy() {
        LogUtil.log("FreeSwitchInCallFragment", "onDestroy")
        super.onDestroy()
        // Pairs with the registration at construction and with the listener additions in onCreate.
        // Once both core listeners are removed, no core event reaches this fragment.
        permissionLauncher.unregister()
        CoreContext.removeCoreListener(outgoingRegistrationStateChangedListener)
        CoreContext.removeCoreListener(callStateListener)
        VoipDialogHelper.release()
    }

    /**
     * Each call restarts the pulse from full white. updateCallUi calls this on every
     * outgoing-state update, so each such update restarts the fade.
     */
    fun startDialMarquee() {
        isDialMarqueeRunning = true
        dialMarqueeTimer?.cancel()
        dialMarqueeTimer = Timer()
        val task = object : TimerTask() {
            // The alpha belongs to the task, so a restarted timer begins again at 255.
            var imageAlpha = 255

            override fun run() {
                // The Timer thread may not touch views, so each tick posts its work to the UI
                // thread and returns early when the view is gone.
                activity!!.runOnUiThread {
                    val statusTextView = binding?.statusTextView ?: return@runOnUiThread
                    // Example: while the marquee runs, alpha drops by one every 100 ms from 255.
                    // It reaches 20 after 235 ticks, about 23.5 s, and the next tick snaps the
                    // text back to opaque white. When not running, the fade is red and resets at
                    // 10.
                    if (imageAlpha <= 20 && isDialMarqueeRunning || imageAlpha <= 10 && !isDialMarqueeRunning) {
                        statusTextView.setTextColor(Color.argb(255, 255, 255, 255))
                        imageAlpha = 255
                        return@runOnUiThread
                    }
                    if (isDialMarqueeRunning) {
                        statusTextView.setTextColor(Color.argb(imageAlpha, 255, 255, 255))
                        --imageAlpha
                        return@runOnUiThread
                    }
                    statusTextView.setTextColor(Color.argb(imageAlpha, 255, 0, 0))
                    --imageAlpha
                }
            }
        }
        // The first tick comes after 1 ms, then one every 100 ms.
        dialMarqueeTimer?.schedule(task, 1L, 100L)
    }

    /**
     * Asserts that binding is set, so it must run while the view exists; onDestroyView calls it
     * before clearing the binding.
     */
    fun stopDialMarquee() {
        dialMarqueeTimer?.cancel()
        isDialMarqueeRunning = false
        dialMarqueeTimer = null
        binding!!.statusTextView.setTextColor(Color.argb(255, 255, 255, 255))
    }

    /**
     * Switches the proximity sensor off, then closes the whole hosting activity rather than just
     * this fragment.
     */
    fun finishCall() {
        CoreContext.instance?.enableProximitySensor(false)
        requireActivity().finish()
    }

    /**
     * Counts every call the core holds, ringing and paused ones included. Returns zero when no
     * core exists.
     */
    fun getActiveCallCount(): Int {
        val core = CoreContext.core ?: return 0
        return core.callsNb
    }

    /**
     * Prefers the core's current call. If the core reports none, for example while every call is
     * paused, it falls back to the call whose id matches currentCallId. When no id is stored yet,
     * or no call matches it, the first call in the list is adopted and its id kept.
     */
    fun getCurrentCall(): Call? {
        return CoreContext.core?.currentCall ?: run {
            // 找 id 與當前紀錄的 callId 一致的 call
            if (currentCallId == null || CoreContext.core?.calls.orEmpty().none { currentCallId == it.callId() }) {
                // Example: the stored id is "b" and the core lists calls "c" and "d". Since "b" is
                // gone, "c" is adopted and returned.
                CoreContext.core?.calls.orEmpty().takeIf { it.isNotEmpty() }
                    ?.let { currentCallId = it[0].callId() }
            }
            CoreContext.core?.calls.orEmpty().find { currentCallId == it.callId() }
        }
    }

    /**
     * The non-null assertion throws when no key is stored for this enterprise account. Every
     * dialing path below passes this key.
     */
    fun getEnterpriseKey(): String {
        return EnterprisePreferences.getInstance(requireContext())
            .getFreeSwitchEaId(voipUser.enterpriseAccountId)!!
    }

    private fun makeCall() {
        // Dialing by extension sends an empty display name; otherwise the nickname is used, and it
        // must be non-null.
        val name = if (voipUser.isCallByExtension) {
            ""
        } else {
            voipUser.voipUserNickName
        }
        val toAddress = voipUser.getToAddress(getEnterpriseKey())
        CallHelper.startOutgoingCall(name!!, toAddress!!)
    }

    private fun show480Alert(call: Call) {
        // Only the X-Hangup-Reason value EXTENSION_NOT_EXISTS selects the generic 4xx text. A
        // missing header or any other value shows the timeout text instead; both appear in the
        // callee-busy dialog with the nickname.
        val hangupReasonHeader = call.getCustomHeaderValue("X-Hangup-Reason")
        val errorString = if (hangupReasonHeader != null &&
            "EXTENSION_NOT_EXISTS" == hangupReasonHeader
        ) {
            activity?.getString(R.string.voip_call_error_4xx)
        } else {
            activity?.getString(R.string.voip_call_error_408)
        }
        VoipDialogHelper.showCalleeBusyDialog(
            parentFragmentManager,
            errorString,
            voipUser.voipUserNickName,
        )
    }

    /**
     * Reads the current call once for the state switch, then refreshes the name and timer, then
     * redraws the one- or two-call layout from the core's whole call list.
     */
    fun updateCallUi() {
        val currentCall = getCurrentCall()

        if (binding != null) {
            currentCall?.let { call ->
                when (call.state) {
                    Call.State.OutgoingInit, Call.State.OutgoingProgress, Call.State.OutgoingRinging -> {
                        startDialMarquee()
                        binding!!.audioButton.isEnabled = true
                        binding!!.dtmfButton.isEnabled = false
                        binding!!.muteButton.isEnabled = false
                        binding!!.durationTimer.visibility = View.GONE
                        binding!!.statusTextView.isVisible = true
                        binding!!.statusTextView.setText(R.string.dialling)
                        setCallButtonsEnabled(false)
                        val callName = call.callName(voipUser)
                        // With no name known for the number, the view model is asked to look it
                        // up. Its answer arrives through the callName observer set in
                        // onViewCreated.
                        if (callName.isNullOrEmpty()) {
                            viewModel.requestMplusMemberName(
                                requireContext().applicationContext,
                                voipUser.enterpriseAccountId,
                                call.callPhone(voipUser)
                            )
                        }
                    }

                    // Connected ends dialling: the marquee stops, the timer is shown, and every
                    // call control is enabled.
                    Call.State.Connected -> {
                        stopDialMarquee()
                        binding!!.audioButton.isEnabled = true
                        binding!!.dtmfButton.isEnabled = true
                        binding!!.muteButton.isEnabled = true
                        binding!!.durationTimer.visibility = View.VISIBLE
                        binding!!.statusTextView.isVisible = false
                        setCallButtonsEnabled(true)
                        isCallActive = true
                    }

                    Call.State.StreamsRunning -> {
                        binding!!.audioButton.isEnabled = true
                        binding!!.dtmfButton.isEnabled = true
                        binding!!.muteButton.isEnabled = true
                        binding!!.durationTimer.visibility = View.VISIBLE
                        binding!!.statusTextView.isVisible = false
                        binding!!.pauseButton.setText(R.string.hold)
                        binding!!.pauseButton.isSelected = false
                        setCallButtonsEnabled(true)
                        isCallActive = false
                    }

                    // Held locally: the timer is hidden, the status reads holding, and the hold
                    // button turns into resume in its selected state.
                    Call.State.Pausing, Call.State.Paused -> {
                        binding!!.audioButton.isEnabled = true
                        binding!!.dtmfButton.isEnabled = true
                        binding!!.muteButton.isEnabled = true
                        binding!!.durationTimer.visibility = View.GONE
                        binding!!.statusTextView.isVisible = true
                        binding!!.statusTextView.setText(R.string.holding)
                        binding!!.pauseButton.setText(R.string.keep_on)
                        binding!!.pauseButton.isSelected = true
                        setCallButtonsEnabled(true)

                        binding!!.statusTextView.setText(R.string.holding)
                    }

                    Call.State.PausedByRemote -> {
                        binding!!.audioButton.isEnabled = true
                        binding!!.dtmfButton.isEnabled = true
                        binding!!.muteButton.isEnabled = true
                        binding!!.durationTimer.visibility = View.GONE
                        binding!!.statusTextView.isVisible = true
                        // The hold-by-remote text is written only while isCallActive is false;
                        // otherwise the status keeps its previous text.
                        if (!isCallActive) {
                            binding!!.statusTextView.setText(R.string.hold_by_remote)
                        }
                        setCallButtonsEnabled(true)
                    }

                    else -> {
                    }
                }
            }

            // updateCallInfo also stores currentCallId, which the empty-list check below relies
            // on.
            updateCallInfo()

            val core = CoreContext.core
            core?.let { coreInstance ->
                binding?.let { binding ->
                    val calls = coreInstance.calls

                    // No calls remain after a call was seen (or on an incoming screen), so the
                    // end-of-call state is shown and the end tone played.
                    if (calls.isEmpty() && (currentCallId != null || !voipUser.isOutgoing)) {
                        // Example: an outgoing call that fails before any call is drawn leaves
                        // currentCallId null, so this block is skipped. An incoming screen enters
                        // it as soon as the core's call list is empty.
                        binding.statusTextView.isVisible = true
                        binding.statusTextView.setText(R.string.callEnd)
                        binding.durationTimer.visibility = View.GONE
                        binding.qualityTextView.visibility = View.GONE
                        MediaPlayerHelper.playCallEndTone(activity)
                        stopDialMarquee()
                    } else if (isConnected) {
                        // The headshot shows a meeting picture when the current call is a
                        // conference.
                        val activeCall = getCurrentCall()
                        val isConference = CallHelper.isConferenceCall(activeCall)
                        binding.profileImage.setImageResource(
                            if (isConference) R.drawable.cpbx_headshot_meeting_default else R.drawable.cpbx_headshot_default
                        )

                        // One call: adding a call is offered. A conference offers invite; a plain
                        // call offers conference creation and transfer instead.
                        if (calls.size == 1) {
                            binding.newCallButton.visibility = View.VISIBLE
                            binding.switchCallButton.visibility = View.GONE
                            binding.secondCallLayout.visibility = View.GONE
                            binding.threeWayButton.visibility = View.GONE
                            binding.callFirstImageView.visibility = View.GONE

                            if (isConference) {
                                binding.inviteAudioConfButton.visibility = View.VISIBLE
                                binding.createAudioConfButton.visibility = View.GONE
                                binding.transferButton.visibility = View.GONE
                            } else {
                                binding.inviteAudioConfButton.visibility = View.GONE
                                binding.createAudioConfButton.visibility = View.VISIBLE
                                binding.transferButton.visibility = View.VISIBLE
                            }
                        } else if (calls.size == 2) {
                            // Two calls: the held call's row is shown. An invite call keeps invite
                            // and add-call; any other call offers transfer, switch and three-way.
                            binding.secondCallLayout.visibility = View.VISIBLE
                            binding.createAudioConfButton.visibility = View.GONE

                            if (activeCall != null && activeCall.isInviteCall(voipUser)) {
                                binding.transferButton.visibility = View.GONE
                                binding.switchCallButton.visibility = View.GONE
                                binding.threeWayButton.visibility = View.GONE
                                binding.inviteAudioConfButton.visibility = View.VISIBLE
                                binding.newCallButton.visibility = View.VISIBLE
                            } else {
                                binding.transferButton.visibility = View.VISIBLE
                                binding.switchCallButton.visibility = View.VISIBLE
                                binding.threeWayButton.visibility = View.VISIBLE
                                binding.inviteAudioConfButton.visibility = View.GONE
                                binding.newCallButton.visibility = View.GONE
                            }

                            // A conference never offers transfer, whichever branch above ran.
                            if (isConference) {
                                binding.transferButton.visibility = View.GONE
                            }

                            // If either call is a call-first call, the button that transfers the
                            // first call is shown, and three-way and plain transfer are hidden.
                            for (call in calls) {
                                if (call.isCallFirstCall(voipUser)) {
                                    binding.callFirstImageView.visibility = View.VISIBLE
                                    binding.threeWayButton.visibility = View.GONE
                                    binding.transferButton.visibility = View.GONE
                                    break
                                }
                            }

                            // 另一通（保留中）的通話
                            var pauseCall = calls[0]
                            // The row shows the other call: when the active call is the first in
                            // the list, the second one is shown.
                            if (pauseCall == activeCall) {
                                pauseCall = calls[1]
                            }
                            // Falls back to the number when the call has no name.
                            val pauseName = pauseCall.callName(voipUser) ?: pauseCall.callPhone(voipUser)
                            binding.keepTextView.text = pauseName
                            binding.keepImageView.setImageResource(
                                if (CallHelper.isConferenceCall(pauseCall)) R.drawable.cpbx_headshot_meeting_default else R.drawable.cpbx_headshot_default
                            )
                        }
                    }
                }
            }
        }
    }

    // SystemName / PhoneNumber
    fun updateCallInfo() {
        if (binding == null) return

        // With no current call, nothing on screen changes, including currentCallId.
        val call = getCurrentCall() ?: return
        try {
            if (LinphoneUtils.isCallEstablished(call)) {
                // Example: for a call 42 s old, the base becomes now minus 42000 ms and the
                // chronometer reads 00:00:42. Stop then start re-anchors a chronometer that is
                // already running.
                binding!!.durationTimer.base =
                    SystemClock.elapsedRealtime() - (call.duration * 1000L)
                binding!!.durationTimer.stop()
                binding!!.durationTimer.start()
            }
        } catch (e: Exception) {
            // ignored
        }
        // Remembered so that getCurrentCall can keep following this call while every call is
        // paused.
        currentCallId = call.callId()

        val name = call.callName(voipUser)
        val phoneNumber = call.callPhone(voipUser)

        binding!!.bigNameTextView.text = name
        binding!!.phoneNumberTextView.text = phoneNumber
        // The number row is hidden when it would repeat the name; INVISIBLE keeps its space in the
        // layout.
        if (name != null && name == phoneNumber) {
            binding!!.phoneNumberTextView.visibility = View.INVISIBLE
        } else {
            binding!!.phoneNumberTextView.visibility = View.VISIBLE
        }

        // set conference texts
        if (CallHelper.isConferenceCall(call)) {
            // Shows the count of transferred persons held in CallHelper, for example "(3)". The
            // count is hidden when that list is empty or the call is not a conference.
            val persons = CallHelper.transferredPersons
            if (persons.size != 0) {
                binding!!.confNumberTextView.visibility = View.VISIBLE
                binding!!.confNumberTextView.text =
                    "(" + persons.size.toString() + ")"
            } else {
                binding!!.confNumberTextView.visibility = View.GONE
            }
        } else {
            binding!!.confNumberTextView.visibility = View.GONE
        }
    }

    /**
     * Covers only the multi-call actions; audio, keypad and mute are set separately in each state.
     * Asserts that binding is set.
     */
    fun setCallButtonsEnabled(enabled: Boolean) {
        binding!!.let { binding ->
            binding.pauseButton.isEnabled = enabled
            binding.newCallButton.isEnabled = enabled
            binding.switchCallButton.isEnabled = enabled
            binding.createAudioConfButton.isEnabled = enabled
            binding.inviteAudioConfButton.isEnabled = enabled
            binding.threeWayButton.isEnabled = enabled
            binding.transferButton.isEnabled = enabled
        }
    }

    fun showCallWaitingFragment(call: Call) {
        // Wraps the ringing call's name and number in a new VoipUser that is not outgoing.
        val incomingVoipUser = VoipUser.createByNameAndPhone(
            5,
            call.callName(voipUser),
            call.callPhone(voipUser),
            false
        )
        // The same argument key as this screen is used, plus a flag marking the new screen as call
        // waiting.
        val args = Bundle().apply {
            putParcelable(BUNDLE_KEY_VOIP_USER, incomingVoipUser)
            putBoolean("bundle_key_is_call_waiting", true)
        }
        val inCallFragment = InComingCallFragment()
        // Added with hide into the main area, so this fragment stays in the manager while hidden,
        // and onHiddenChanged turns the proximity sensor off.
        CommonUtils2.addFragmentWithHide(parentFragmentManager, null, inCallFragment, R.id.mainFragmentArea, args, emptyList())
    }

    fun showMessageDialog(message: String) {
        AlertDialog.Builder(activity).run {
            setTitle(R.string.app_name)
            setMessage(message)
            setNegativeButton(R.string.confirm, null)
            show()
        }
    }

    // The buttons' actions live in InCallButtonClickListener: 0 back, 1 audio route, 2 mic,
    // 3 hang up, 4 add call, 5 conference, 6 invite to the conference, 7 three-way call,
    // 8 transfer, 9 hold, 10 switch calls, 11 transfer the first call to the second, else keypad.
    private val backClickListener = InCallButtonClickListener(this, 0)
    private val audioClickListener = InCallButtonClickListener(this, 1)
    private val muteClickListener = InCallButtonClickListener(this, 2)
    private val rejectClickListener = InCallButtonClickListener(this, 3)
    private val newCallClickListener = InCallButtonClickListener(this, 4)
    private val createConfClickListener = InCallButtonClickListener(this, 5)
    private val inviteConfClickListener = InCallButtonClickListener(this, 6)
    private val threeWayClickListener = InCallButtonClickListener(this, 7)
    private val transferClickListener = InCallButtonClickListener(this, 8)
    private val pauseClickListener = InCallButtonClickListener(this, 9)
    private val switchCallClickListener = InCallButtonClickListener(this, 10)
    private val callFirstClickListener = InCallButtonClickListener(this, 11)
    private val dtmfClickListener = InCallButtonClickListener(this, 12)

    /** Called by the audio router helper when the route changes. */
    private val updateAudioUI = InCallCallbackHandler(this, 2)

    /**
     * Receives a chosen name and number for each multi-call action. Its Parcelable methods write
     * nothing, so a parcelled copy carries no data.
     */
    internal val phoneCallCallback = object : PhoneCallCallback {
        override fun describeContents() = 0

        override fun addCall(name: String, phoneNumber: String) {
            // The part before the separator is dialed; the part after it is kept on the Person as
            // its third value.
            val phone = TelecomUtils.substringBeforeSeparator(phoneNumber)
            CallHelper.startSipCallSafely(phone!!, name, getEnterpriseKey())
            addCallPerson = Person(name, phone, TelecomUtils.substringAfterSeparator(phoneNumber))
        }

        // Dials the number exactly as given, without splitting it, and records the callee as the
        // call-first person.
        override fun callFirst(name: String, phoneNumber: String) {
            CallHelper.startSipCallSafely(phoneNumber, name, getEnterpriseKey())
            callFirstPerson = Person(name, phoneNumber)
        }

        override fun inviteConference(name: String, phoneNumber: String) {
            val phone = TelecomUtils.substringBeforeSeparator(phoneNumber)
            val callFlag = TelecomUtils.substringAfterSeparator(phoneNumber)

            // The person is recorded before either branch below runs.
            invitePerson = Person(name, phone, callFlag)
            // When CallHelper finds no current call, the conference is created with
            // inviteConference, and a 0 result shows the success toast. When a call exists, the
            // invitee is dialed instead.
            if (CallHelper.findCurrentCall() == null) {
                if (CallHelper.inviteConference(conferenceId, getEnterpriseKey()) == 0) {
                    Toast.makeText(activity, "建立會議成功", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(activity, "建立會議失敗", Toast.LENGTH_SHORT).show()
                }
            } else {
                CallHelper.startSipCallSafely(phone!!, name, getEnterpriseKey())
            }


        }

        override fun transferCall(name: String, phoneNumber: String) {
            // With no current call, or no address parsed from the number, nothing happens and no
            // toast appears.
            getCurrentCall()?.let {
                // The success toast is shown only when a current call exists and the transfer
                // is issued successfully.
                CoreContext.core?.let { core ->
                    core.interpretUrl(phoneNumber)?.let { linphoneAddress ->
                        if (it.transferTo(linphoneAddress) == 0) {
                            Toast.makeText(activity, R.string.transfer_call_success, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }

        // Empty: choosing plain dialing through this callback does nothing.
        override fun makCall(name: String, phoneNumber: String) {
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
        }
    }

    /**
     * The chosen item index and the NewCall type go to DialogClickListener with the
     * START_FREESWITCH_DIAL action.
     */
    fun showAddCallOptions(type: NewCall) {
        val options = arrayOf<CharSequence>(
            getString(R.string.userInfoAddressBook),
            getString(R.string.phonebook),
            getString(R.string.dial_pad)
        )
        AlertDialog.Builder(requireContext()).run {
            setTitle(R.string.app_name)
            // 0 is the enterprise address book, 1 the phone book, 2 the dial pad.
            setItems(options, DialogClickListener(DialogClickListener.START_FREESWITCH_DIAL, this@FreeSwitchInCallFragment, type))
            setNegativeButton(R.string.cancel, null)
            show()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Hiding the screen, for example under the call waiting screen, turns the proximity sensor
        // off; showing it again turns the sensor back on.
        CoreContext.instance?.enableProximitySensor(!hidden)
    }

    /**
     * Back always closes the activity and reports the press as handled.
     */
    override fun onBackPressed(): Boolean {
        requireActivity().finish()
        return true
    }

    override fun onChronometerTick(chronometer: Chronometer) {
        try {
            // Example: a base 65 s in the past gives 65, drawn as 00:01:05.
            val time = (SystemClock.elapsedRealtime() - chronometer.base) / 1000
            // Quality is checked at 10, 20, 30 s and so on; the "> 5" test leaves out 0.
            if (time > 5 && time % 10 == 0L) {
                try {
                    getCurrentCall()?.let {
                        if (it.state == Call.State.StreamsRunning) {
                            CallHelper.logCallQuality(it, callId!!)
                            // Example: a quality of 1.4 rounds to 1 and shows the warning, while
                            // 1.6 rounds to 2 and hides it. Other values leave the warning as it
                            // was.
                            when (it.currentQuality.roundToInt()) {
                                0, 1 -> binding!!.qualityTextView.isVisible = true
                                2, 3, 4, 5 -> binding!!.qualityTextView.isVisible = false
                            }
                        }
                    }
                } catch (e: Exception) {
                    // ignored
                }
            }
            // Replaces the chronometer's own text with formatDuration's, so hours always appear.
            chronometer.text = formatDuration(time)
        } catch (e: Exception) {
            // ignored
        }
    }

    private val callStateListener = object : CoreListenerStub() {
        override fun onCallStateChanged(
            core: Core,
            call: Call,
            state: Call.State,
            message: String
        ) {
            super.onCallStateChanged(core, call, state, message)
            try {
                when (state) {
                    Call.State.IncomingReceived -> {
                        // callsNb counts the new incoming call too, so "<= 2" allows at most one
                        // other call. A third simultaneous call gets no waiting screen.
                        if (isConnected && core.callsNb <= 2) {
                            showCallWaitingFragment(call)
                        }
                    }

                    Call.State.OutgoingRinging -> {
                        // Once the callee rings, later registration refreshes must not dial again,
                        // so the registration listener is removed.
                        CoreContext.removeCoreListener(outgoingRegistrationStateChangedListener)
                    }

                    Call.State.Connected -> {
                        isConnected = true
                    }

                    Call.State.End -> {
                        // Only the last call ending decides whether the screen closes; while other
                        // calls remain, the screen is just redrawn.
                        if (core.callsNb == 0) {
                            if (isConnected || isCallEnding) {
                                finishCall()
                            } else {
                                // Not yet connected and refused as busy while the VoIP activity is
                                // open: a busy dialog shows instead of closing. Any other reason
                                // closes the screen.
                                if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)
                                    && Reason.Busy == call.reason
                                ) {
                                    val name = call.callName(voipUser)
                                    VoipDialogHelper.showCalleeBusyDialog(
                                        parentFragmentManager,
                                        getString(R.string.voip_call_error_486),
                                        name,
                                    )
                                } else {
                                    finishCall()
                                }
                            }
                        }
                    }

                    Call.State.Error -> {
                        val errorInfo = call.errorInfo
                        val protocolCode = errorInfo.protocolCode
                        // With no calls left, 403 shows a toast and closes the screen. 408, 480
                        // and 486 show a dialog while the VoIP activity is open and close the
                        // screen otherwise.
                        if (core.callsNb == 0) {
                            if (protocolCode == 403) {
                                Toast.makeText(
                                    activity,
                                    R.string.cpbx_403_error_message, Toast.LENGTH_SHORT
                                ).show()
                                finishCall()
                            } else if (protocolCode == 408) {
                                if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)) {
                                    VoipDialogHelper.showCalleeBusyDialog(
                                        parentFragmentManager,
                                        activity?.getString(R.string.voip_call_error_408),
                                        voipUser.voipUserNickName,
                                    )
                                } else {
                                    finishCall()
                                }
                            } else if (protocolCode == 480) {
                                if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)) {
                                    show480Alert(call)
                                } else {
                                    finishCall()
                                }
                            } else if (protocolCode == 486) {
                                if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)) {
                                    VoipDialogHelper.showCalleeBusyDialog(
                                        parentFragmentManager,
                                        activity?.getString(R.string.voip_call_error_486),
                                        voipUser.voipUserNickName,
                                    )
                                } else {
                                    finishCall()
                                }
                            } else if (protocolCode in 400..499) {
                                // Any other 4xx code shows a generic error dialog and leaves the
                                // screen open.
                                val errorString = activity?.getString(R.string.voip_call_error_4xx)
                                VoipDialogHelper.showErrorAlertDialog(activity, errorString)
                            } else if (!MPlusApplication.activeActivities.contains(VoipActivity::class.java.name) ||
                                TextUtils.isEmpty(message)
                            ) {
                                // Errors outside 4xx close the screen when the VoIP activity is
                                // not open or the core gave no message; otherwise that message is
                                // shown.
                                finishCall()
                            } else {
                                VoipDialogHelper.showErrorAlertDialog(activity, message)
                            }
                        } else {
                            // Another call still runs, so the screen stays. Busy or timeout is
                            // reported as a rejected invitation for invite calls and with the
                            // matching text for add calls; other calls get nothing.
                            if (protocolCode == 486 || protocolCode == 408) {
                                if (call.isInviteCall(voipUser)) {
                                    if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)) {
                                        val callerName = call.callName(voipUser)
                                        VoipDialogHelper.showCalleeBusyDialog(
                                            parentFragmentManager,
                                            getString(R.string.conference_invite_reject),
                                            callerName,
                                        )
                                    }
                                } else {
                                    if (call.isAddCall(voipUser)) {
                                        val callerName = call.callName(voipUser)
                                        val content = if (protocolCode == 408) {
                                            getString(R.string.voip_call_error_408)
                                        } else {
                                            getString(R.string.voip_call_error_486)
                                        }

                                        VoipDialogHelper.showCalleeBusyDialog(
                                            parentFragmentManager,
                                            content,
                                            callerName,
                                        )
                                    }
                                }
                            } else if (protocolCode == 480) {
                                if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)) {
                                    show480Alert(call)
                                }
                            }
                        }
                    }

                    else -> {}
                }
                // Every state change, whether handled above or not, redraws the screen. Exceptions
                // are logged here rather than passed back to the core.
                updateCallUi()
            } catch (e: Exception) {
                Log.e("FreeSwitchInCallFragment", "call state $state handling failed", e)
            }
        }
    }

    /**
     * Dials the outgoing call once the account has registered. It is added only for outgoing
     * screens.
     */
    private val outgoingRegistrationStateChangedListener = object : CoreListenerStub() {
        override fun onAccountRegistrationStateChanged(core: Core, account: Account,
                                                       state: RegistrationState,
                                                       message: String) {
            super.onAccountRegistrationStateChanged(core, account, state, message)

            try {
                if (state == RegistrationState.Ok) {
                    val call = core.currentCall
                    val callState = call?.state
                    CoreContext.instance?.enableProximitySensor(true)
                    // Dials only when nothing has connected yet and the current call is not
                    // already ringing, so a registration refresh during an established call places
                    // no second call.
                    if (!isConnected && voipUser.isOutgoing && callState !== Call.State.OutgoingRinging) {
                        vb.audioButton.isEnabled = true
                        updateMuteButton() // 更新靜音按鈕與圖示狀態

                        makeCall()
                        // Bound after dialing, so route changes for the new call reach
                        // updateAudioUI.
                        audioRouterHelper.bind(core, viewLifecycleOwner.lifecycle, updateAudioUI)
                    }
                } else if (state == RegistrationState.Failed) {
                    // Failures whose message contains "503" are not reported, nor any failure
                    // after the call has connected.
                    if (!message.contains("503") && !isConnected) {
                        VoipDialogHelper.showErrorAlertDialog(requireActivity(), getString(R.string.voip_registion_message))
                    }
                }
            } catch (e: Exception) {
                // Placing the call failed: the error is shown, or the screen closes, so it does not
                // stay on dialling.
                if (state == RegistrationState.Ok) {
                    // Any exception thrown in the Ok branch leads here, including a throw from
                    // makeCall's non-null assertions.
                    if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)) {
                        VoipDialogHelper.showErrorAlertDialog(activity, e.message)
                    } else {
                        finishCall()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Key of the VoipUser argument, used for this fragment and for the call waiting screen it
         * opens.
         */
        const val BUNDLE_KEY_VOIP_USER = "bundle_key_voip_user"

        /**
         * Example: 3725 s gives 62 total minutes and 1 total hour, leaving 5 s and 2 min, so the
         * result is "01:02:05".
         */
        fun formatDuration(totalSeconds: Long): String {
            var h: Long
            var m: Long
            var s = totalSeconds
            m = 60
            val totalMinutes: Long = (s / m).toDouble().toLong()
            m = 60
            val totalHours = (totalMinutes / m).toDouble().toLong()
            m = 60
            s %= m
            m = 60
            val mm = totalMinutes % m
            m = 60
            h = totalHours % m
            val ss = s.toString()
            val mms = mm.toString()
            val hs = h.toString()
            val sss: String
            val mmms: String
            val hhs: String
            // Each field gets a leading zero below 10, so 7 s is written as "07".
            if (s < 10) {
                sss = "0$s"
            } else sss = ss
            if (mm < 10) {
                mmms = "0$mm"
            } else mmms = mms
            if (h < 10) {
                hhs = "0$h"
            } else hhs = hs
            return StringBuilder()
                .append(hhs)
                .append(":")
                .append(mmms)
                .append(":")
                .append(sss)
                .toString()
        }
    }

}
