/*
 * Runs the in-call screen for cloud PBX VoIP calls on top of the Linphone core. It requests the
 * call permissions, dials an outgoing call once the account registers, and mirrors each call state
 * in the buttons, status text, duration timer and second-call panel. Two core listeners are added
 * in onCreate and removed in onDestroy; they feed state changes into refreshCallUi, which finds
 * the shown call through getCurrentCall and keeps its id in currentCallId so paused calls can
 * still be found. The flags callConnected, hungUp and onHold decide whether an ended call closes
 * the activity, shows a dialog or opens a call-waiting screen. Because core callbacks can arrive
 * after onDestroyView, much of the view access checks _binding or catches exceptions.
 */
package com.ixvinix.talrenor.ui.voip.fragment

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
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.Chronometer.OnChronometerTickListener
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.talrenor.R
import com.talrenor.databinding.FragmentCpbxVoipInCallingBinding
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity
import com.ixvinix.talrenor.ui.voip.audio.VoipAudioRouterHelper
import com.ixvinix.talrenor.ui.voip.component.NewCall
import com.ixvinix.talrenor.ui.voip.component.Person
import com.ixvinix.talrenor.ui.voip.component.PhoneCallCallback
import com.ixvinix.talrenor.ui.voip.component.VoipCodecHelper
import com.ixvinix.talrenor.ui.voip.component.VoipDialogHelper
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.ext.callId
import com.ixvinix.talrenor.ui.voip.ext.callName
import com.ixvinix.talrenor.ui.voip.ext.callPhone
import com.ixvinix.talrenor.ui.voip.ext.isAddCall
import com.ixvinix.talrenor.ui.voip.ext.isCallFirstCall
import com.ixvinix.talrenor.ui.voip.ext.isInviteCall
import com.ixvinix.talrenor.ui.voip.viewmodel.CPBXInCallFragmentViewModel
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.component.LogUtil

import app.audio.MediaPlayerHelper
import app.ui.callbacks.DialogClickListener
import ui.ViewUtils
import extensions.parcelableArgNotNull
import backpress.BackPressHandler
import callbacks.PermissionRequester
import app.util.CommonUtils2
import app.util.TelecomUtils
import app.voip.CallHelper
import app.voip.VoipNotifications

import java.util.Timer
import java.util.TimerTask

import kotlin.math.roundToInt
import kotlinx.coroutines.launch

import org.linphone.core.Account
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.CoreContext
import org.linphone.core.CoreListenerStub
import org.linphone.core.Reason
import org.linphone.core.RegistrationState
import org.linphone.utils.LinphoneUtils

/**
 * 通話中畫面
 */
class CPBXInCallFragment : Fragment(), BackPressHandler, OnChronometerTickListener {

    /**
     * Non-null only between onCreateView and onDestroyView. Outside that window vb throws, so code
     * that can run later (core listeners, timer tasks, updateMuteState) either checks _binding
     * first or catches the exception.
     */
    private var _binding: FragmentCpbxVoipInCallingBinding? = null
    internal val vb get() = _binding!!

    /**
     * Holds the Timer that fades the dialling status text. startDialMarquee cancels any previous
     * timer before creating a new one, and stopDialMarquee cancels it and clears the field.
     */
    private var dialMarqueeTimer: Timer? = null
    private var marqueeRunning = false

    /**
     * 對方是否已接聽
     */
    private var callConnected = false
    /**
     * Set to true on Connected and to false on StreamsRunning by refreshCallUi. While it is true,
     * the PausedByRemote branch leaves the status text unchanged.
     */
    private var onHold = false
    /**
     * 是否已掛斷
     */
    internal var hungUp = false
    /**
     * Copied from the core's mic state in onStart. updateMuteState shows it on the mute button,
     * which is selected while the mic is off.
     */
    internal var micEnabled = true

    /**
     * 目前顯示中通話的callId
     */
    private var currentCallId: String? = null

    /**
     * Copied from voipUser.callId in onCreate. It is the key passed to the audit log and to
     * CallHelper.logCallQuality.
     */
    internal var callId: String? = null

    /**
     * Read from the fragment arguments under BUNDLE_KEY_VOIP_USER. Its isOutgoing flag decides
     * whether this screen dials out after registration or attaches to a call that already exists.
     */
    internal val voipUser: VoipUser by parcelableArgNotNull(BUNDLE_KEY_VOIP_USER)
    /**
     * Bound to the core with the view lifecycle and updateAudioUI. This happens after registration
     * succeeds for an outgoing call, or in the permission callback when a call already exists.
     */
    internal val audioRouterHelper: VoipAudioRouterHelper = VoipAudioRouterHelper()
    /**
     * Scoped to this fragment. Its callName LiveData is observed in onViewCreated, and
     * refreshCallUi asks it to look up a member name when an outgoing call has none.
     */
    val viewModel: CPBXInCallFragmentViewModel by lazy {
        ViewModelProvider(this)[CPBXInCallFragmentViewModel::class.java]
    }

    /**
     * Registered as a field initializer because an activity-result launcher must be registered
     * before the fragment reaches CREATED. It is launched in onViewCreated, and its result picks
     * one of three paths: an explanation dialog, starting the outgoing call service, or binding
     * audio routing to the existing call.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            // (this handling stood in the shrinker's merged DispatchingListener, kind 4)
            // Bluetooth connect is not required on Android 12+
            val denied = results.filterNot { (key, value) ->
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && key == "android.permission.BLUETOOTH_CONNECT" || value
            }
            // Entries that were granted are dropped, and so is BLUETOOTH_CONNECT on API 31 and
            // above. For example, on Android 12 with RECORD_AUDIO granted and BLUETOOTH_CONNECT
            // denied, denied is empty and the call proceeds.
            if (denied.isNotEmpty()) {
                // The explanation text differs by SDK level because the requested permission set
                // differs (see onViewCreated).
                val message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    getString(R.string.permission_voip_tip)
                } else {
                    getString(R.string.permission_voip_tip_below_s)
                }
                // The dialog cannot be cancelled, so it only closes through one of the two
                // buttons. Each button's handling depends on the int kind passed to
                // CPBXInCallDialogClickListener.
                AlertDialog.Builder(requireContext()).setTitle(R.string.request_permssion)
                    .setMessage(message).setCancelable(false)
                    .setPositiveButton(R.string.go_to_setting, CPBXInCallDialogClickListener(this, 0))
                    .setNegativeButton(R.string.notNow, CPBXInCallDialogClickListener(this, 1))
                    .create().show()
            } else if (getCurrentCall() == null) {
                // An outgoing call starts the call service, which registers the account; the
                // registration listener then dials.
                if (voipUser.isOutgoing) {
                    // The !! turns a null notification into an exception. The catch below drops it
                    // together with any failure to start the service, and the screen then stays on
                    // its dialling state.
                    try {
                        val notification = VoipNotifications.createMakeCallNotification(activity, voipUser, null)!!
                        CallHelper.startCallService(requireContext(), voipUser, null, notification)
                    } catch (e: Exception) {
                        // ignored
                    }
                }
            } else {
                // A call already exists here, as on an incoming screen or a recreated one, so only
                // audio routing is bound and nothing is dialled.
                CoreContext.getCore()?.let { core ->
                    audioRouterHelper.bind(core, viewLifecycleOwner.lifecycle, updateAudioUI)
                }
            }
        }

    companion object {
        // 參數key
        const val BUNDLE_KEY_VOIP_USER = "bundle_key_voip_user"

        /**
         * 取得目前通話數量
         */
        fun getCallCount(): Int {
            // Returns 0 when no core exists.
            return CoreContext.getCore()?.callsNb ?: 0
        }

        /**
         * Formats elapsed seconds as zero-padded HH:MM:SS. For example, 3725 gives totalMinute 62,
         * totalHour 1, second 5, minute 2 and hour 1, so the result is "01:02:05". A part that is
         * 10 or more is printed as it is.
         */
        private fun formatDuration(sub: Long): String {
            val builder = StringBuilder()
            val totalMinute = sub / 60
            val totalHour = totalMinute / 60
            val second = sub % 60
            val minute = totalMinute % 60
            val hour = totalHour % 60
            val hourStr = hour.toString()
            val minuteStr = minute.toString()
            val secondStr = second.toString()
            builder.append(if (hour < 10) "0$hour" else hourStr)
                .append(":")
                .append(if (minute < 10) "0$minute" else minuteStr)
                .append(":")
                .append(if (second < 10) "0$second" else secondStr)
            return builder.toString()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(
            "CPBXInCallFragment",
            "onCreate"
        )
        // Cached so that audit and quality logs can use the id without reading the arguments
        // again.
        this.callId = voipUser.callId
        if (voipUser.isOutgoing) {
            // The registration listener is added only for outgoing calls, because it is what
            // dials: makeCall runs once the account reports RegistrationState.Ok.
            CoreContext.addFirstCoreListener(outgoingRegistrationStateChangedListener)

        }
        // Added for both directions and kept until onDestroy, so call state changes are still
        // handled while the view is destroyed and recreated.
        CoreContext.addFirstCoreListener(callStateListener)
        AppLogger.logAudit(callId, "cpbx inCall onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtil.log("CPBXInCallFragment", "onCreateView")
        // The binding is inflated without attaching it to the container, as the fragment manager
        // attaches the returned root itself.
        _binding = FragmentCpbxVoipInCallingBinding.inflate(inflater, container, false)
        return vb.root
    }


    override fun onDestroy() {
        LogUtil.log("CPBXInCallFragment", "onDestroy")
        super.onDestroy()

        // Removing both core listeners here stops core callbacks from reaching this fragment once
        // it is destroyed.
        permissionLauncher.unregister()
        CoreContext.removeCoreListener(outgoingRegistrationStateChangedListener)
        CoreContext.removeCoreListener(callStateListener)
        VoipDialogHelper.release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both the timer and the marquee are stopped before the binding is cleared, because
        // stopDialMarquee writes through vb and would throw after _binding is null.
        vb.durationTimer.stop()
        stopDialMarquee()
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The proximity sensor follows visibility, so it is turned off while another fragment
        // hides this one, such as the call-waiting screen.
        CoreContext.getInstance()?.enableProximitySensor(!hidden)
    }

    override fun onPause() {
        LogUtil.log("CPBXInCallFragment", "onPause")
        super.onPause()
    }

    override fun onResume() {
        LogUtil.log("CPBXInCallFragment", "onResume")
        super.onResume()
        // Mute and call state can change while the fragment is paused, so both are redrawn on
        // every resume.
        updateMuteState()
        refreshCallUi()
    }

    override fun onStart() {
        LogUtil.log("CPBXInCallFragment", "onStart")

        super.onStart()
        // This pairs with onStop, which turns the sensor off again.
        CoreContext.getInstance()?.enableProximitySensor(true)

        val core = CoreContext.getCore()
        if (core != null) {
            // The previous micEnabled value is kept when no core exists.
            micEnabled = core.isMicEnabled()
        }
        val call = getCurrentCall()

        // An established call already present on start means the call was connected earlier,
        // e.g. when the screen is recreated.
        if (call != null && LinphoneUtils.isCallEstablished(call)) {
            callConnected = true
        }
        // The call-waiting overlay is synced with the core on start. An incoming call with no
        // InComingCallFragment on top opens one; an InComingCallFragment left on top with no
        // incoming call is popped.
        if (callConnected) {
            val parentFragmentManager = parentFragmentManager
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

    override fun onStop() {
        LogUtil.log("CPBXInCallFragment", "onStop")
        super.onStop()
        CoreContext.getInstance()?.enableProximitySensor(false)
    }

    override fun onBackPressed(): Boolean {
        // Back always finishes the activity; it does not pop fragments. Returning true marks the
        // press as handled.
        requireActivity().finish()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log(
            "CPBXInCallFragment",
            "onViewCreated"
        )
        super.onViewCreated(view, savedInstanceState)

        // Each button gets a CPBXInCallClickListener, and the int kind decides which action it
        // runs.
        vb.btBack.setOnClickListener(CPBXInCallClickListener(this, 5))
        vb.durationTimer.onChronometerTickListener = this@CPBXInCallFragment
        vb.audioButton.setOnClickListener(audioClickListener)
        vb.muteButton.setOnClickListener(muteClickListener)
        vb.rejectCallImageView.setOnClickListener(rejectClickListener)
        vb.callFirstImageView.setOnClickListener(callFirstClickListener)
        vb.dtmfButton.setOnClickListener(dtmfClickListener)
        vb.transferButton.setOnClickListener(transferClickListener)
        vb.pauseButton.setOnClickListener(pauseClickListener)
        vb.switchCallButton.setOnClickListener(switchCallClickListener)
        vb.inviteAudioConfButton.setOnClickListener(inviteConfClickListener)
        vb.createAudioConfButton.setOnClickListener(createConfClickListener)
        vb.threeWayButton.setOnClickListener(threeWayClickListener)
        vb.newCallButton.setOnClickListener(newCallClickListener)

        // Quality warning, DTMF, audio and mute start hidden or disabled; refreshCallUi and the
        // registration listener enable them as the call progresses.
        vb.qualityTextView.visibility = GONE
        vb.dtmfButton.isEnabled = false
        vb.audioButton.isEnabled = false
        vb.muteButton.isEnabled = false
        viewModel.callName.observe(viewLifecycleOwner, Observer(CpbxInCallUiCallback(this, 0)))

        // The pending-call map from CallHelper is observed so the name line can be rebuilt when
        // entries change; refreshCallUi reads it by phone number.
        CallHelper.dataCollectionLiveData.observe(viewLifecycleOwner, Observer(CpbxInCallUiCallback(this, 1)))

        // The marquee starts for both directions. It stops when the call connects, when no calls
        // remain, or when the view is destroyed.
        startDialMarquee()

        setCallButtonsEnabled(false)
        // Any fragment result posted under this key closes the activity, whatever its bundle
        // holds.
        setFragmentResultListener("REQUEST_KEY_CALLEE_BUSY_CALL") { _, _ ->
            requireActivity().finish()
        }

        // The abnormal-call warning is shown or hidden while the view is at least STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            CPBXInCallLifecycleCollectJob(this@CPBXInCallFragment)
        }

        // This is the first status text shown. refreshCallUi replaces it as soon as a call state
        // is known.
        if(voipUser.isOutgoing) {
            vb.statusTextView.setText(R.string.dialling)
        }
        else
        {
            vb.statusTextView.setText(R.string.connecting)
        }

        // BLUETOOTH_CONNECT exists only from API 31, so it is requested only there. The permission
        // callback also ignores its denial on those versions.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.BLUETOOTH_CONNECT,
                android.Manifest.permission.MANAGE_OWN_CALLS // 針對自訂通話畫面授權使用
            )
        } else {
            arrayOf(
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.MANAGE_OWN_CALLS// 針對自訂通話畫面授權使用
            )
        }

        // Dialling or audio binding happens only in the result callback, so nothing call-related
        // starts before the user answers the permission prompt.
        permissionLauncher.launch(permissions)

        PermissionRequester.trackScreen("CPBXInCallFragment")
        ViewUtils.configureView(
            vb.root,
            2,
            true
        )
    }

    /**
     * Dials the outgoing call after the account registers. This listener is removed on
     * OutgoingRinging and in onDestroy, and the callConnected check below also stops a later
     * successful registration from dialling a connected call again.
     */
    private val outgoingRegistrationStateChangedListener: CoreListenerStub = object : CoreListenerStub() {
        override fun onAccountRegistrationStateChanged(core: Core, account: Account, state: RegistrationState,message: String) {
            super.onAccountRegistrationStateChanged(core, account, state, message)
            // Exceptions are caught because this listener stays registered until onDestroy, and
            // the view binding may already be gone when the core calls back; a failure to place
            // the call is still shown, or the screen closes.
            try {
                // The call is placed only while not connected, on an outgoing screen, and when the
                // core's current call is not already ringing out.
                if (RegistrationState.Ok == state) {
                    val call = core.getCurrentCall()

                    val currentState = call?.getState()

                    CoreContext.getInstance()?.enableProximitySensor(true)
                    if (!callConnected && voipUser.isOutgoing && Call.State.OutgoingRinging != currentState) {
                        vb.audioButton.isEnabled = true
                        updateMuteState()
                        makeCall()
                        audioRouterHelper.bind(
                            core,
                            viewLifecycleOwner.lifecycle,
                            updateAudioUI
                        )
                        // Returning skips the rest of the handler once the call has been placed.
                        return
                    }
                }
                else if (RegistrationState.Failed == state && !message.contains("503")) {
                    if (!callConnected) {
                        VoipDialogHelper.showErrorAlertDialog(requireActivity(), getString(R.string.voip_registion_message))
                    }
                }
            } catch (e: Exception) {
                // Errors are handled only when registration succeeded. If VoipActivity is still
                // active, the exception message is shown in a dialog; otherwise the screen closes.
                if (RegistrationState.Ok == state) {
                    if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)) {
                        VoipDialogHelper.showErrorAlertDialog(activity, e.message)
                    } else {
                        endCall()
                    }
                }
            }
        }
    }

    /**
     * Maps each core call state to screen actions. IncomingReceived may open call waiting,
     * OutgoingRinging stops redialling, Connected marks the call as connected, and End or Error
     * decides between a dialog, a toast and closing. Every handled change ends with refreshCallUi.
     */
    private val callStateListener: CoreListenerStub = object : CoreListenerStub() {
        override fun onCallStateChanged(core: Core, call: Call, state: Call.State, message: String) {
            super.onCallStateChanged(core, call, state, message)
            try {
                if (Call.State.IncomingReceived == state) {
                    // Call waiting opens only during a connected call, and only while the core
                    // holds at most two calls including the new one. For example, one active call
                    // plus a new incoming call gives callsNb 2 and opens the screen; a third
                    // incoming call gives 3 and is ignored here.
                    if (callConnected && core.callsNb <= 2) {
                        showCallWaitingFragment(call)
                    }
                } else {
                    if (Call.State.OutgoingRinging == state) {
                        // Once the call rings, the registration listener is removed so that a
                        // later successful registration cannot dial a second time.
                        CoreContext.removeCoreListener(outgoingRegistrationStateChangedListener)
                    } else {
                        if (Call.State.Connected == state) {
                            // callConnected is only ever set to true, here and in onStart, so it
                            // stays true for the rest of this screen.
                            callConnected = true
                        } else {
                            if (Call.State.End == state) {
                                // When other calls remain, the end of one call does nothing here;
                                // refreshCallUi below switches the screen to a remaining call.
                                if (core.callsNb != 0) {
                                }
                                else if (callConnected || hungUp) {
                                    // The last call ended after it connected, or after a local
                                    // hang-up, so the screen closes.
                                    endCall()
                                }
                                else {
                                    // The last call ended before it connected. A busy reason with
                                    // VoipActivity active shows the busy dialog; any other case
                                    // closes the screen.
                                    if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)
                                        && Reason.Busy == call.reason) {
                                        VoipDialogHelper.showCalleeBusyDialog(parentFragmentManager, getString(R.string.voip_call_error_486), call.callName(voipUser))
                                    }
                                    else{
                                        endCall()
                                    }
                                }
                            } else if (Call.State.Error == state) {
                                // The SIP protocol code of the failure picks the message below.
                                val statusCode = call.getErrorInfo()!!.getProtocolCode()
                                // When other calls remain, only 408 or 486 on an invited call or
                                // an added call shows a dialog. Other codes are ignored, and the
                                // screen stays on the remaining call.
                                if (core.callsNb != 0) {
                                    if (statusCode == 408 || statusCode == 486) {
                                        // An invited conference participant always gets the
                                        // conference-invite-rejected text, whether the code was
                                        // 408 or 486.
                                        if (call.isInviteCall(voipUser)) {
                                            if(MPlusApplication.activeActivities.contains(
                                                    VoipActivity::class.java.name)){
                                                VoipDialogHelper.showCalleeBusyDialog(parentFragmentManager, getString(
                                                    R.string.conference_invite_reject), call.callName(voipUser))
                                            }
                                        } else if (call.isAddCall(voipUser)) {
                                            VoipDialogHelper.showCalleeBusyDialog(
                                                parentFragmentManager,
                                                if (statusCode == 408) getString(R.string.voip_call_error_408) else getString(R.string.voip_call_error_486),
                                                call.callName(voipUser)
                                            )
                                        }
                                    }
                                }
                                else if (statusCode != 403) {
                                    // No calls remain. For 408 and 486, the matching busy dialog
                                    // is shown if VoipActivity is active; otherwise the screen
                                    // closes.
                                    if (statusCode == 408) {
                                        if(MPlusApplication.activeActivities.contains(
                                                VoipActivity::class.java.name)){
                                            VoipDialogHelper.showCalleeBusyDialog(parentFragmentManager, activity?.getString(R.string.voip_call_error_408), voipUser.voipUserNickName)
                                        }else{
                                            endCall()
                                        }
                                    } else if (statusCode == 486) {
                                        if(MPlusApplication.activeActivities.contains(
                                                VoipActivity::class.java.name)){
                                            VoipDialogHelper.showCalleeBusyDialog(
                                                parentFragmentManager,
                                                activity?.getString(R.string.voip_call_error_486),
                                                voipUser.voipUserNickName
                                            )
                                        }else{
                                            endCall()
                                        }
                                    }
                                    else{
                                        // Any other code shows the core's message only when
                                        // VoipActivity is active and the message is not empty;
                                        // otherwise the screen closes.
                                        if(MPlusApplication.activeActivities.contains(
                                                VoipActivity::class.java.name) && !TextUtils.isEmpty(message)){
                                            VoipDialogHelper.showErrorAlertDialog(activity, message)
                                        }else{
                                            endCall()
                                        }
                                    }
                                } else {
                                    // Code 403 always shows a toast and closes the screen.
                                    Toast.makeText(
                                        activity,
                                        R.string.cpbx_403_error_message,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    endCall()
                                }
                            }
                        }
                    }
                }
                // The UI is refreshed after every state, including End and Error, so the ended
                // state is drawn before the activity finishes.
                refreshCallUi()
            } catch (e: Exception) {
                // A failure in handling is only logged, so one bad callback does not crash the
                // app.
                Log.e("CPBXInCallFragment", "call state $state handling failed", e)
            }
        }


    }

    /**
     * Returns the core's current call. When there is none, for example while every call is paused,
     * it falls back to the call whose id matches currentCallId. If nothing has been remembered
     * yet, or the remembered id matches no call, it takes the first call and remembers its id. It
     * returns null when there is no core or no call.
     */
    fun getCurrentCall(): Call? {
        val core = CoreContext.getCore()
        if (core != null) {
            var currentCall = core.getCurrentCall()
            if (currentCall == null) {
                // For example, with paused calls [A, B] and currentCallId equal to B's id, this
                // condition is false and the loop below returns B. With an id that matches no
                // call, A is taken and its id is remembered.
                if ((currentCallId == null || core.getCalls().none { currentCallId == it.callId() }) && core.getCalls().isNotEmpty()) {
                    currentCall = core.getCalls()[0]
                    currentCallId = currentCall.callId()
                    return currentCall
                }
                for (call in core.getCalls()) {
                    val strLocalTag = currentCallId
                    if (strLocalTag == call.callId()) {
                        return call
                    }
                }
            }
            return currentCall
        }
        return null
    }

    /**
     * 顯示來電插撥畫面
     */
    fun showCallWaitingFragment(incomingCall: Call) {
        // The incoming caller's name and phone are taken from the Call through the voipUser-aware
        // extensions and wrapped in a new VoipUser.
        val incomingCallUser = VoipUser.createByNameAndPhone(
            4,
            incomingCall.callName(voipUser),
            incomingCall.callPhone(voipUser),
            false
        )
        val bundle = Bundle()
        bundle.putParcelable(BUNDLE_KEY_VOIP_USER, incomingCallUser)
        // This flag marks the new screen as call waiting rather than a first incoming call.
        bundle.putBoolean(
            "bundle_key_is_call_waiting",
            true
        )
        val inComingCallFragment = InComingCallFragment()
        // The call-waiting screen is added to the parent fragment manager in
        // R.id.mainFragmentArea, the same container this fragment lives in.
        CommonUtils2.addFragmentWithHide(
            parentFragmentManager,
            null,
            inComingCallFragment,
            R.id.mainFragmentArea,
            bundle, emptyList()
        )
    }

    /**
     * Turns off the proximity sensor before finishing the activity. requireActivity throws when
     * the fragment is detached; the callers inside the core listeners catch that.
     */
    fun endCall() {
        CoreContext.getInstance()?.enableProximitySensor(false)
        requireActivity().finish()
    }


    /**
     * 開始3way dial畫面跳轉
     */
    fun showAddCallDialog(call: NewCall) {
        // The three choices are shown in this order, and DialogClickListener with kind 7 receives
        // the picked index together with the NewCall.
        val items = arrayOf<CharSequence>(
            getString(R.string.userInfoAddressBook),
            getString(R.string.phonebook),
            getString(R.string.dial_pad)
        )

        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.app_name)
        builder.setItems(items, DialogClickListener(7, this, call))
        builder.setNegativeButton(R.string.cancel, null)
        builder.show()
    }

    /**
     * Receives call actions picked in other screens and turns them into CallHelper calls, always
     * on the first configured cloud PBX host.
     */
    internal val phoneCallCallback: PhoneCallCallback = object : PhoneCallCallback {

        override fun makCall(str: String, str2: String) {
            LogUtil.dateFormat
        }

        /**
         * 發起conference
         */
        override fun inviteConference(
            displayName: String,
            phone: String
        ) {
            // The phone string is split at a separator: the part before it is dialled, and both
            // parts are stored in the Person set as CallHelper.fromPerson.
            val ch: Array<String> = ServerUrls.cloudpbxHosts
            val substringBeforeSeparator = TelecomUtils.substringBeforeSeparator(phone)
            val person = Person(
                displayName,
                substringBeforeSeparator,
                TelecomUtils.substringAfterSeparator(phone)
            )
            CallHelper.fromPerson = (person)
            // With no current call known to CallHelper, a conference named "conference" is
            // created, and a return value of 0 shows the success toast. Otherwise the invitee is
            // dialled into the existing session.
            if (CallHelper.findCurrentCall() == null) {
                val isConference = CallHelper.inviteConference(
                    "conference",
                    ch[0]
                )
                if (isConference == 0) {
                    Toast.makeText(
                        activity,
                        "建立會議成功",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        activity,
                        "建立會議失敗",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return
            }
            CallHelper.startSipCallSafely(
                substringBeforeSeparator,
                displayName,
                ch[0]
            )
        }

        override fun addCall(str: String, str2: String) {
            // Dials the part of str2 before the separator under the display name str. The Person
            // is recorded as mainPerson only after the call has been started.
            val substringBeforeSeparator = TelecomUtils.substringBeforeSeparator(str2)
            CallHelper.makeSipCall(
                substringBeforeSeparator,
                str,
                ServerUrls.cloudpbxHosts[0]
            )
            val person = Person(
                str,
                substringBeforeSeparator,
                TelecomUtils.substringAfterSeparator(str2)
            )
            CallHelper.mainPerson = (person)
        }

        override fun transferCall(str: String, str2: String) {
            // Uses getCurrentCall, so a paused call remembered by currentCallId can also be
            // transferred.
            val currentCall = getCurrentCall()
            if (currentCall != null) {
                val core = CoreContext.getCore()
                if (core != null) {
                    // The transfer proceeds only when the core can parse the target into an
                    // address; the success toast is shown when the transfer is issued successfully.
                    val interpretUrl = core.interpretUrl(str2)
                    // No message is shown when the target cannot be parsed or transferTo returns
                    // non-zero.
                    if (interpretUrl != null && currentCall.transferTo(interpretUrl) == 0) {
                        Toast.makeText(
                            activity,
                            R.string.transfer_call_success,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun callFirst(displayName: String, phone: String) {
            val ch: Array<String> = ServerUrls.cloudpbxHosts
            // Unlike addCall, the phone is dialled as given, without splitting it at the
            // separator.
            CallHelper.makeSipCall(
                phone,
                displayName,
                ch[0]
            )
            val person = Person(displayName, phone)
            CallHelper.toPerson = (person)
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
        }
    }

    /**
     * 發起通話行為
     */
    private fun makeCall() {
        // Builds the outgoing call from voipUser. The display name is left empty when calling by
        // extension and is the user's nickname otherwise, and the target address is built for the
        // first cloud PBX host.
        val user = voipUser
        val accountDisplayName: String = if (user.isCallByExtension) {
            ""
        }
        else {
            val name = voipUser.voipUserNickName
            name
        }
        val fullNameAddress = voipUser.getToAddress(ServerUrls.cloudpbxHosts[0])
        // The codec whitelist for this call and enterprise account is set up before the call is
        // started.
        VoipCodecHelper.setCodecWhitList(requireContext(), voipUser.callId, voipUser.enterpriseAccountId)
        CallHelper.startOutgoingCall(accountDisplayName, fullNameAddress)
    }

    /**
     * All of these listeners are field initializers, so they exist before onViewCreated attaches
     * them. Each wraps this fragment with a distinct int kind that selects its action.
     */
    private val threeWayClickListener: CPBXInCallClickListener =
        CPBXInCallClickListener(this, 6)

    private val muteClickListener: CPBXInCallClickListener =
        CPBXInCallClickListener(this, 0)

    private val rejectClickListener: CPBXInCallClickListener =
        CPBXInCallClickListener(this, 1)

    private val newCallClickListener: CPBXInCallClickListener =
        CPBXInCallClickListener(this, 2)

    private val createConfClickListener: CPBXInCallClickListener =
        CPBXInCallClickListener(this, 3)

    private val inviteConfClickListener: CPBXInCallClickListener =
        CPBXInCallClickListener(this, 4)

    private val transferClickListener: CPBXInCallClickListener =
        CPBXInCallClickListener(this, 7)

    private val pauseClickListener: CPBXInCallClickListener =
        CPBXInCallClickListener(this, 8)

    private val switchCallClickListener: CPBXInCallClickListener =
        CPBXInCallClickListener(this, 9)

    private val callFirstClickListener: CPBXInCallClickListener =
        CPBXInCallClickListener(this, 10)

    private val dtmfClickListener: CPBXInCallClickListener =
        CPBXInCallClickListener(this, 11)

    private val audioClickListener: CPBXInCallClickListener =
        CPBXInCallClickListener(this, 12)

    /**
     * Passed to audioRouterHelper.bind as the callback that redraws the audio controls when
     * routing changes.
     */
    private val updateAudioUI = CpbxInCallUiCallback(this, 2)

    /**
     * The catch covers calls made while the binding is gone, when vb throws.
     */
    fun updateMuteState() {
        try {
            vb.muteButton.setSelected(!micEnabled)
        } catch (e: Exception) {
        }
    }

    /**
     * Elapsed seconds come from the chronometer base, which refreshCallUi sets from the call's
     * duration. The call quality is checked only after 5 seconds and on every tenth second while
     * streams are running. A rounded quality of 0 or 1 shows the warning and 2 to 5 hides it: for
     * example 1.4 rounds to 1 and shows it, while 2.6 rounds to 3 and hides it.
     */
    override fun onChronometerTick(chronometer: Chronometer) {
        try {
            val seconds = (SystemClock.elapsedRealtime() - chronometer.base) / 1000L
            if (seconds <= 5L) {

            } else {
                if (seconds % 10L == 0L) {
                    try {
                        val currentCall = getCurrentCall()
                        if (currentCall != null && currentCall.state === Call.State.StreamsRunning) {
                            CallHelper.logCallQuality(currentCall, callId)
                            val quality: Int = currentCall.currentQuality.roundToInt()
                            if (quality != 0 && quality != 1) {
                                if (quality == 2 || quality == 3 || quality == 4 || quality == 5) {
                                    vb.qualityTextView.visibility = GONE
                                }
                            } else {
                                vb.qualityTextView.visibility = VISIBLE
                            }
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }
            // The chronometer's own text is replaced on every tick with the HH:MM:SS form from
            // formatDuration.
            chronometer.text = formatDuration(seconds)
        } catch (e: Exception) {
        }
    }

    /**
     * Redraws the screen from the core in three passes. First, per-state button and status setup
     * for the current call. Second, the timer, name, number and conference count. Third, the
     * layout chosen by the number of calls. Each pass checks _binding because this also runs from
     * core callbacks.
     */
    fun refreshCallUi() {
        val currentCallFragment: Call? = getCurrentCall()

        if (null != _binding) {
            currentCallFragment?.let { call ->
                call.state.toString()
                when (call.state) {
                    // The three outgoing states are handled the same way: dialling text with the
                    // marquee, only the audio button enabled, and a member-name lookup when the
                    // call has no name. The lookup result arrives through viewModel.callName.
                    Call.State.OutgoingInit -> {
                        startDialMarquee()
                        vb.audioButton.isEnabled = true
                        vb.dtmfButton.isEnabled = false
                        vb.muteButton.isEnabled = false
                        vb.durationTimer.visibility = GONE
                        vb.statusTextView.visibility = VISIBLE
                        vb.statusTextView.text =
                            vb.statusTextView.context.getString(R.string.dialling)
                        setCallButtonsEnabled(false)
                        if (call.callName(voipUser).isNullOrEmpty()) {
                            viewModel.requestMplusMemberName(
                                requireContext().applicationContext,
                                voipUser.enterpriseAccountId,
                                call.callPhone(voipUser)
                            )
                        }
                    }

                    Call.State.OutgoingProgress -> {
                        startDialMarquee()
                        vb.audioButton.isEnabled = true
                        vb.dtmfButton.isEnabled = false
                        vb.muteButton.isEnabled = false
                        vb.durationTimer.visibility = GONE
                        vb.statusTextView.visibility = VISIBLE
                        vb.statusTextView.text =
                            vb.statusTextView.context.getString(R.string.dialling)
                        setCallButtonsEnabled(false)
                        if (call.callName(voipUser).isNullOrEmpty()) {
                            viewModel.requestMplusMemberName(
                                requireContext().applicationContext,
                                voipUser.enterpriseAccountId,
                                call.callPhone(voipUser)
                            )
                        }

                    }

                    Call.State.OutgoingRinging -> {
                        startDialMarquee()
                        vb.audioButton.isEnabled = true
                        vb.dtmfButton.isEnabled = false
                        vb.muteButton.isEnabled = false
                        vb.durationTimer.visibility = GONE
                        vb.statusTextView.visibility = VISIBLE
                        vb.statusTextView.text =
                            vb.statusTextView.context.getString(R.string.dialling)
                        setCallButtonsEnabled(false)
                        if (call.callName(voipUser).isNullOrEmpty()) {
                            viewModel.requestMplusMemberName(
                                requireContext().applicationContext,
                                voipUser.enterpriseAccountId,
                                call.callPhone(voipUser)
                            )
                        }
                    }

                    // The dialling phase ends here: the marquee stops, the timer replaces the
                    // status text and all action buttons are enabled.
                    Call.State.Connected -> {
                        stopDialMarquee()
                        vb.audioButton.isEnabled = true
                        vb.dtmfButton.isEnabled = true
                        vb.muteButton.isEnabled = true
                        vb.durationTimer.visibility = VISIBLE
                        vb.statusTextView.visibility = GONE
                        setCallButtonsEnabled(true)
                        onHold = true
                    }

                    Call.State.StreamsRunning -> {
                        vb.audioButton.isEnabled = true
                        vb.dtmfButton.isEnabled = true
                        vb.muteButton.isEnabled = true
                        vb.durationTimer.visibility = VISIBLE
                        vb.statusTextView.visibility = GONE
                        // The pause button is reset to its hold label, which also undoes a local
                        // pause when streams resume.
                        vb.pauseButton.setText(R.string.hold)
                        vb.pauseButton.setSelected(false)
                        setCallButtonsEnabled(true)
                        onHold = false
                    }

                    // A local pause hides the timer and switches the pause button to its resume
                    // label and selected look.
                    Call.State.Pausing, Call.State.Paused -> {
                        vb.audioButton.isEnabled = true
                        vb.dtmfButton.isEnabled = true
                        vb.muteButton.isEnabled = true
                        vb.durationTimer.visibility = GONE
                        vb.statusTextView.visibility = VISIBLE
                        vb.statusTextView.text = getString(R.string.holding)
                        vb.pauseButton.setText(R.string.keep_on)
                        vb.pauseButton.setSelected(true)
                        setCallButtonsEnabled(true)
                        vb.statusTextView.text = getString(R.string.holding)
                    }

                    Call.State.PausedByRemote -> {
                        vb.audioButton.isEnabled = true
                        vb.dtmfButton.isEnabled = true
                        vb.muteButton.isEnabled = true
                        vb.durationTimer.visibility = GONE
                        vb.statusTextView.visibility = VISIBLE
                        // The remote-hold text is written only when onHold is false. Otherwise the
                        // status view keeps its previous text.
                        if (!onHold) {
                            vb.statusTextView.setText(R.string.hold_by_remote)
                        }
                        setCallButtonsEnabled(true)
                    }

                    else -> {
                        // do nothing
                    }
                }
            }

            if (null != _binding) {
                getCurrentCall()?.let { call ->
                    try {
                        if (LinphoneUtils.isCallEstablished(call)) {
                            // The base is derived from the call's duration so the timer stays
                            // right after the screen is recreated. For example, a duration of 75 s
                            // gives base = now − 75000 ms, and the next tick shows 00:01:15.
                            // Stopping and starting restarts the ticks from that base.
                            vb.durationTimer.base =
                                SystemClock.elapsedRealtime() - (call.duration * 1000L)
                            vb.durationTimer.stop()
                            vb.durationTimer.start()

                        }
                    } catch (e: Exception) {
                    }

                    // Remembering the shown call lets getCurrentCall find it again while the core
                    // has no current call, and tells the last pass that a call has been shown.
                    currentCallId = call.callId()
                    val name = call.callName(voipUser)
                    val phone = call.callPhone(voipUser)
                    vb.bigNameTextView.isSelected = true
                    // An entry in the pending-call map keyed by this phone appends its display
                    // name to the caller name, with an empty string standing in for a null name.
                    val pendingCallMap = CallHelper.dataCollectionLiveData.value
                    var pendingCall = pendingCallMap?.get(phone)

                    if (pendingCall != null) {
                        vb.bigNameTextView.text = "${name ?: ""} ${pendingCall.displayName}"
                    } else {
                        vb.bigNameTextView.text = name
                    }

                    vb.phoneNumberTextView.text = phone

                    // INVISIBLE rather than GONE keeps the number's layout space when the name
                    // just repeats the number.
                    if (name != null && name == phone) {
                        vb.phoneNumberTextView.visibility = INVISIBLE
                    } else {
                        vb.phoneNumberTextView.visibility = VISIBLE
                    }

                    val persons = CallHelper.transferredPersons

                    // The bracketed count is the size of CallHelper.transferredPersons and appears
                    // only on a conference call with at least one entry.
                    if (CallHelper.isConferenceCall(call) && persons.size != 0) {
                        vb.confNumberTextView.visibility = VISIBLE
                        vb.confNumberTextView.text = "(" + persons.size + ")"
                    } else {
                        vb.confNumberTextView.visibility = GONE
                    }
                }

            }
            val core = CoreContext.getCore()
            if (core != null && null != _binding) {
                val activityCalls = core.calls
                // No calls left after a call was shown (or on an incoming screen): the screen shows
                // the ended state and plays the end tone; closing is left to the state listener.
                if (activityCalls.isEmpty() && (currentCallId != null || !voipUser.isOutgoing)) {
                    vb.statusTextView.visibility = VISIBLE
                    vb.statusTextView.text =
                        vb.statusTextView.context.getString(R.string.callEnd)
                    vb.durationTimer.visibility = GONE
                    vb.qualityTextView.visibility = GONE
                    MediaPlayerHelper.playCallEndTone(activity)
                    stopDialMarquee()

                } else if (callConnected) {
                    val fragment = getCurrentCall()
                    vb.profileImage.setImageResource(if (CallHelper.isConferenceCall(fragment)) R.drawable.cpbx_headshot_meeting_default else R.drawable.cpbx_headshot_default)
                    if (activityCalls.size == 1) {
                        vb.newCallButton.visibility = VISIBLE
                        vb.switchCallButton.visibility = GONE
                        vb.secondCallLayout.visibility = GONE
                        vb.threeWayButton.visibility = GONE
                        vb.callFirstImageView.visibility = GONE
                        if (CallHelper.isConferenceCall(fragment)) {
                            vb.inviteAudioConfButton.visibility = VISIBLE
                            vb.createAudioConfButton.visibility = GONE
                            vb.transferButton.visibility = GONE
                        } else {
                            vb.inviteAudioConfButton.visibility = GONE
                            vb.createAudioConfButton.visibility = VISIBLE
                            vb.transferButton.visibility = VISIBLE
                        }
                    } else if (activityCalls.size == 2) {
                        vb.secondCallLayout.visibility = VISIBLE
                        vb.createAudioConfButton.visibility = GONE
                        // When the current call is an invited call, only invite-to-conference and
                        // new call are offered. Otherwise transfer, switch and three-way are
                        // offered.
                        if (fragment != null && fragment.isInviteCall(voipUser)) {
                            vb.transferButton.visibility = GONE
                            vb.switchCallButton.visibility = GONE
                            vb.threeWayButton.visibility = GONE
                            vb.inviteAudioConfButton.visibility = VISIBLE
                            vb.newCallButton.visibility = VISIBLE
                        } else {
                            vb.transferButton.visibility = VISIBLE
                            vb.switchCallButton.visibility = VISIBLE
                            vb.threeWayButton.visibility = VISIBLE
                            vb.inviteAudioConfButton.visibility = GONE
                            vb.newCallButton.visibility = GONE
                        }
                        if (CallHelper.isConferenceCall(fragment)) {
                            vb.transferButton.visibility = GONE
                        }
                        // If any of the calls is a call-first call, the call-first button is shown
                        // and three-way and transfer are hidden, overriding the choices above.
                        for (call in activityCalls) {
                            if (call.isCallFirstCall(voipUser)) {
                                vb.callFirstImageView.visibility = VISIBLE
                                vb.threeWayButton.visibility = GONE
                                vb.transferButton.visibility = GONE
                                break
                            }
                        }
                        // Picks the call that is not the current one for the background panel. For
                        // example, with calls [A, B] and current A, B is shown; with current B, A
                        // is shown.
                        var call = activityCalls[0]
                        if (call === fragment) {
                            call = activityCalls[1]
                        }
                        val name = call.callName(voipUser)
                        // The background call falls back to its phone when it has no name.
                        vb.keepTextView.text = if (name != null) name else call.callPhone(voipUser)
                        vb.keepImageView.setImageResource(if (CallHelper.isConferenceCall(call)) R.drawable.cpbx_headshot_meeting_default else R.drawable.cpbx_headshot_default)
                    }
                }
            }
        }

    }

    /**
     * Fades the status text on a Timer thread every 100 ms and posts each step to the UI thread.
     * The alpha drops by 25 per step, from 230 down to 5, then wraps to 255, giving a cycle of
     * about 1.1 s. The task skips its step once the binding is gone.
     */
    fun startDialMarquee() {
        marqueeRunning = true
        dialMarqueeTimer?.cancel()
        dialMarqueeTimer = Timer()
        val task = object : TimerTask() {
            var imageAlpha: Int = 255

            override fun run() {
                val fragment = this@CPBXInCallFragment
                fragment.activity!!.runOnUiThread {
                    // 撥號中狀態文字的透明度漸變
                    val binding = fragment._binding ?: return@runOnUiThread
                    imageAlpha -= 25
                    if (imageAlpha < 0) {
                        imageAlpha = 255
                    }
                    binding.statusTextView.setTextColor(Color.argb(imageAlpha, 255, 255, 255))
                }
            }
        }
        dialMarqueeTimer?.schedule(task, 1L, 100L)
    }

    /**
     * Resets the status text to opaque white. It writes through vb, so it must run while the
     * binding exists; onDestroyView calls it before clearing the binding.
     */
    fun stopDialMarquee() {
        dialMarqueeTimer?.cancel()
        marqueeRunning = false
        dialMarqueeTimer = null
        vb.statusTextView.setTextColor(Color.argb(255, 255, 255, 255))
    }

    /**
     * Covers the seven call-action buttons only. Audio, mute and DTMF are enabled separately in
     * refreshCallUi.
     */
    fun setCallButtonsEnabled(enable: Boolean) {
        vb.pauseButton.setEnabled(enable)
        vb.newCallButton.setEnabled(enable)
        vb.transferButton.setEnabled(enable)
        vb.switchCallButton.setEnabled(enable)
        vb.createAudioConfButton.setEnabled(enable)
        vb.inviteAudioConfButton.setEnabled(enable)
        vb.threeWayButton.setEnabled(enable)
    }
}
