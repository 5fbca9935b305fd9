/*
 * Runs the in-call screen of a SIP call on top of the Linphone core. onCreate registers a
 * call-state listener, and for outgoing calls a registration listener as well. When registration
 * succeeds and the call is neither active nor ringing, the registration listener places the call.
 * Every call-state change first redraws the status text, buttons and duration chronometer through
 * updateCallState, then maps end and error states to dialogs or to finishing the activity. Both
 * listeners are removed in onDestroy. The view binding exists only between onCreateView and
 * onDestroyView, which is why most UI helpers swallow their exceptions. Chronometer ticks drive
 * the duration text and the quality hint.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.account.MemberManager
import app.audio.MediaPlayerHelper
import backpress.BackPressHandler
import app.ui.callbacks.ObserverFunctionAdapter
import ui.ViewUtils
import app.voip.CallHelper
import app.voip.VoipNotifications
import com.talrenor.R
import com.talrenor.databinding.FragmentVoipInCallBinding
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity
import com.ixvinix.talrenor.ui.voip.audio.VoipAudioRouterHelper
import com.ixvinix.talrenor.ui.voip.component.PbxInfo
import com.ixvinix.talrenor.ui.voip.component.VoipCodecHelper
import com.ixvinix.talrenor.ui.voip.component.VoipDialogHelper
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.ext.getCustomHeaderValue
import com.ixvinix.talrenor.ui.voip.viewmodel.InCallFragmentViewModel
import java.util.Timer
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
 * Acts as the back-press handler, where back finishes the activity, and as the tick listener for
 * the duration chronometer.
 */
class InCallFragment : Fragment(), BackPressHandler, Chronometer.OnChronometerTickListener {
    /**
     * Produced by InCallFragmentInitializer with selector 0 and cast on each read, so a value of
     * another type throws ClassCastException.
     */
    private val voipUserLazy = lazy(InCallFragmentInitializer(this, 0))
    internal val voipUser: VoipUser get() = voipUserLazy.value as VoipUser
    /**
     * Read from the arguments in onCreate; passed to the 403 call thread, the 480 dialog and the
     * call notification.
     */
    private var callTxId: String? = null
    /**
     * Copied from voipUser in onCreate and used as the key for audit and call-quality logs.
     */
    internal var callId: String? = null
    /**
     * Parcelable read from the arguments; makeCall prefixes the local number with its toString().
     */
    internal var pbxInfo: PbxInfo? = null

    /**
     * Non-null while a marquee schedule is alive; stopTimerAndResetStatus cancels it and sets it
     * back to null.
     */
    private var dialMarqueeTimer: Timer? = null
    private var marqueeRunning: Boolean = false

    /**
     * Set on Connected, or in onStart when the call is already established. It stops the
     * registration listener from dialling again, suppresses the registration-failed dialog, and
     * picks the branch taken on End.
     */
    private var callActive: Boolean = false
    // Set once this screen has seen a call in the core.
    private var callSeen: Boolean = false
    /**
     * Read only in the End branch, where it counts like callActive toward treating the ended call
     * as one that had been taken.
     */
    internal var callAnswered: Boolean = false

    /**
     * Null outside the view lifecycle, so every binding!! here throws when no view exists.
     */
    internal var binding: FragmentVoipInCallBinding? = null
    /**
     * Refreshed from the core's mic state in onStart; updateMuteButton shows the mute button
     * selected when this is false.
     */
    internal var micEnabled: Boolean = true
    /**
     * Bound to the core only after a successful registration for an outgoing call, with
     * updateAudioUI as its callback.
     */
    internal val audioRouterHelper = VoipAudioRouterHelper()

    /**
     * Same lazy pattern as voipUser, using selector 1.
     */
    private val viewModelLazy = lazy(InCallFragmentInitializer(this, 1))
    internal val viewModel: InCallFragmentViewModel get() = viewModelLazy.value as InCallFragmentViewModel
    /**
     * Registered while the fragment is constructed, because the activity-result API requires
     * registration before the fragment is created. It is launched in onViewCreated and
     * unregistered in onDestroy.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        InCallFragmentResultListener(this),
    )

    internal val updateAudioUI = InCallUiCallback(this, 5)
    private val audioClickListener = InCallClickListener(this, 1)
    private val muteClickListener = InCallClickListener(this, 2)
    private val rejectClickListener = InCallClickListener(this, 3)
    /**
     * Resumes only a call that this side paused; a call in PausedByRemote cannot be resumed from
     * here.
     */
    private val resumeClickListener = View.OnClickListener {
        val call = getCurrentCall()
        if (call != null && call.state == Call.State.Paused) {
            call.resume()
        }
    }
    private val dtmfClickListener = InCallClickListener(this, 4)

    /**
     * Added only for outgoing calls. It places the call once registration succeeds, and it is
     * removed as soon as the call rings.
     */
    private val onRegistrationStateChangedListener = object : CoreListenerStub() {
        override fun onAccountRegistrationStateChanged(
            core: Core,
            account: Account,
            state: RegistrationState?,
            message: String,
        ) {
            super.onAccountRegistrationStateChanged(core, account, state, message)
            when (state) {
                RegistrationState.Ok -> {
                    try {
                        val call = core.getCurrentCall()
                        val callState = call?.state
                        val coreContext = CoreContext.getInstance()
                        // The proximity sensor is turned on at registration so the screen can
                        // blank during the call.
                        coreContext?.enableProximitySensor(true)
                        // Dials only once. An OK that arrives while the call is already active or
                        // ringing, for example after a re-registration, is skipped.
                        if (!callActive && voipUser.isOutgoing && Call.State.OutgoingRinging != callState) {
                            // If the view is gone, this throws, and the catch routes the message
                            // to showErrorOrExit.
                            binding!!.audioButton.isEnabled = true
                            updateMuteButton()
                            makeCall()
                            audioRouterHelper.bind(core, viewLifecycleOwner.lifecycle, updateAudioUI)
                        }
                    } catch (ex: Exception) {
                        showErrorOrExit(ex.message)
                    }
                }
                RegistrationState.Failed -> try {
                    // Failures whose message contains "503" get no dialog, and neither does any
                    // failure while a call is active.
                    if (!message.contains("503") && !callActive)
                        VoipDialogHelper.showErrorAlertDialog(
                            activity,
                            activity?.getString(R.string.voip_registion_message)
                        )

                } catch (ex: Exception) {
                    ex.message
                }
                else -> {}
            }
        }
    }

    /**
     * Added in onCreate for every call direction. Each exception is logged inside the handler, so
     * nothing is thrown back into the core.
     */
    private val callStateListener: CoreListenerStub = object : CoreListenerStub() {
        override fun onCallStateChanged(core: Core, call: Call, state: Call.State?, message: String) {
            super.onCallStateChanged(core, call, state, message)
            try {
                // The UI is refreshed for every state before the state-specific handling below.
                updateCallState()
                when (state) {
                    Call.State.Connected -> {
                        callActive = true
                        // The DTMF coroutine is started only once the call connects.
                        playDtmf()
                    }
                    Call.State.PausedByRemote -> {
                        Toast.makeText(activity, R.string.voip_gsm_call_PauseByRemote, Toast.LENGTH_SHORT).show()
                    }
                    Call.State.OutgoingRinging -> {
                        // After ringing starts, later registration-OK events can no longer reach
                        // makeCall and dial a second time.
                        CoreContext.removeCoreListener(onRegistrationStateChangedListener)
                    }
                    Call.State.End -> {
                        // A call that ended without ever being active or answered: a busy reason
                        // shows the busy dialog while VoipActivity is on screen, and anything else
                        // just exits.
                        if (!callActive && !callAnswered) {
                            if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.getName()) && Reason.Busy == call.reason) {
                                VoipDialogHelper.showCalleeBusyDialog(
                                    parentFragmentManager,
                                    activity?.getString(R.string.voip_call_error_486),
                                    voipUser.voipUserNickName
                                )
                            } else {
                                exitCall()
                            }
                        } else {
                            // An ended call that had been active only gets a message when the
                            // remote Reason header reports the duration cap; otherwise the screen
                            // exits.
                            var reasonHeaderValue: String? = null
                            val remoteParams = call.remoteParams
                            if (remoteParams != null) {
                                reasonHeaderValue = remoteParams.getCustomHeader("Reason")
                            }
                            if (reasonHeaderValue != null && reasonHeaderValue.contains("the call duration has reached")) {
                                showErrorOrExit(activity?.getString(R.string.voip_reached_max_duration))
                            } else {
                                exitCall()
                            }
                        }
                    }
                    Call.State.Error -> {
                        // The SIP response code selects the message. Exact codes are tested before
                        // the ranges because the first matching branch wins. For example, 487
                        // reaches the 4xx range text, 603 the 6xx text, and a code outside
                        // 400..699 shows the core's raw message.
                        val errorCode = call.errorInfo.protocolCode
                        when {
                            errorCode == 403 -> {
                                //Forbidden
                                callTxId?.apply { CallHelper.startCallThread(activity, this, voipUser.userId) }
                                showErrorOrExit(activity?.getString(R.string.voip_call_error_403))
                            }
                            errorCode == 404 -> {
                                //Not Found
                                if (voipUser.isDefaultType) {
                                    // A 404 shows the not-found text for the default user type and
                                    // the generic 4xx text for every other type.
                                    showErrorOrExit(activity!!.getString(R.string.voip_call_error_404))
                                } else {
                                    showErrorOrExit(activity!!.getString(R.string.voip_call_error_4xx))
                                }
                            }
                            errorCode == 408 -> {
                                //Request Timeout
                                if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)) {
                                    VoipDialogHelper.showCalleeBusyDialog(
                                        parentFragmentManager,
                                        activity?.getString(R.string.voip_call_error_408),
                                        voipUser.voipUserNickName
                                    )
                                } else {
                                    exitCall()
                                }
                            }
                            errorCode == 410 -> {
                                //Gone
                                showErrorOrExit(activity?.getString(R.string.voip_call_error_404))
                            }
                            errorCode == 412 -> {
                                //Conditional Request Failed
                                showErrorOrExit(activity?.getString(R.string.voip_call_error_412))
                            }
                            errorCode == 480 -> {
                                //Temporarily Unavailable
                                if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)) {
                                    // A 480 opens its own dialog with the user and transaction ids
                                    // while VoipActivity is active.
                                    VoipDialogHelper.show480AlertDialog(activity, voipUser.userId, callTxId)
                                } else {
                                    exitCall()
                                }
                            }
                            errorCode == 486 -> {
                                //Busy Here
                                if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)) {
                                    var errorMessage: String?
                                    val headerValue = call.getCustomHeaderValue("Reason")
                                    // A 486 whose Reason header says "reject strange caller" shows
                                    // the stranger-rejection text instead of the busy text.
                                    if (headerValue != null && headerValue.contains("reject strange caller")) {
                                        errorMessage = activity?.getString(R.string.voip_call_reject_by_stranger_caller)
                                    } else {
                                        errorMessage = activity?.getString(R.string.voip_call_error_486)
                                    }
                                    VoipDialogHelper.showCalleeBusyDialog(parentFragmentManager, errorMessage, voipUser.voipUserNickName)
                                } else {
                                    exitCall()
                                }
                            }
                            errorCode == 491 -> {
                                //Request Pending
                                showErrorOrExit(activity!!.getString(R.string.voip_call_error_491))
                            }
                            errorCode == 500 -> {
                                //Server Internal Error
                                showErrorOrExit(activity?.getString(R.string.voip_call_error_500))
                            }
                            errorCode == 606 -> {
                                //Not Acceptable
                                showErrorOrExit(activity?.getString(R.string.voip_call_error_606))
                            }
                            errorCode in 400..499 -> {
                                showErrorOrExit(activity?.getString(R.string.voip_call_error_4xx))
                            }
                            errorCode in 500..599 -> {
                                showErrorOrExit(activity?.getString(R.string.voip_call_error_5xx))
                            }
                            errorCode in 600..699 -> {
                                showErrorOrExit(activity?.getString(R.string.voip_call_error_6xx))
                            }
                            else -> {
                                showErrorOrExit(message)
                            }
                        }
                    }
                    else -> {}
                }
            } catch (ex: Exception) {
                // Any failure, such as a missing activity or binding, is logged with the state and
                // swallowed.
                Log.e("InCallFragment", "call state $state handling failed", ex)
            }
        }
    }

    /**
     * Shows a dialog only while VoipActivity's class name is in the app's list of active
     * activities; otherwise it finishes the activity.
     */
    internal fun showErrorOrExit(message: String?) {
        if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.getName())) {
            VoipDialogHelper.showErrorAlertDialog(activity, message)
        } else {
            exitCall()
        }
    }

    /**
     * Reads the transaction id and PBX info from the arguments, then attaches the core listeners.
     * The registration listener is attached only for outgoing calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log("InCallFragment", "onCreate")
        arguments?.apply {
            callTxId = getString(BUNDLE_KEY_TXID)
            pbxInfo = BundleCompat.getParcelable(this, BUNDLE_KEY_VOIP_TO_HEADER, PbxInfo::class.java)
        }
        // This is the first read of voipUser, which triggers its lazy initialization.
        callId = voipUser.callId
        if (voipUser.isOutgoing) {
            CoreContext.addFirstCoreListener(onRegistrationStateChangedListener)
        }
        CoreContext.addFirstCoreListener(callStateListener)

        AppLogger.logAudit(callId, "inCall onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVoipInCallBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Undoes onCreate: the launcher is unregistered and both listeners removed, so the core no
     * longer calls into a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log("InCallFragment", "onDestroy")
        permissionLauncher.unregister()
        CoreContext.removeCoreListener(onRegistrationStateChangedListener)
        CoreContext.removeCoreListener(callStateListener)
        VoipDialogHelper.release()
    }

    /**
     * The chronometer and marquee are stopped while the binding still exists, because
     * stopTimerAndResetStatus reads it; only then is the binding cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        LogUtil.log("InCallFragment", "onDestroyView")
        binding!!.durationTimer.stop()
        stopTimerAndResetStatus()
        binding = null
    }

    override fun onPause() {
        LogUtil.log("InCallFragment", "onPause")
        super.onPause()
    }

    /**
     * Covers state changes that happened while the screen was not resumed.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.log("InCallFragment", "onResume")
        updateCallState()
        updateMuteButton()
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log("InCallFragment", "onStart")
        val coreContext = CoreContext.getInstance()
        coreContext?.enableProximitySensor(true)
        val core = CoreContext.getCore()
        // The mute state follows the core, which may have changed while the screen was stopped.
        core?.apply { micEnabled = isMicEnabled }
        // An established call when the screen starts, for example on returning to it, counts as
        // active. This lets the registration listener skip makeCall.
        val call = lookForCurrentCall()
        if (call != null) {
            if (LinphoneUtils.isCallEstablished(call)) callActive = true
            // Audio and mute are enabled whenever any call exists, even one not yet established.
            binding!!.audioButton.isEnabled = true
            binding!!.muteButton.isEnabled = true
        }
    }

    override fun onStop() {
        LogUtil.log("InCallFragment", "onStop")
        super.onStop()
        val coreContext = CoreContext.getInstance()
        // The proximity sensor is turned off when the screen stops; onStart turns it on again.
        coreContext?.enableProximitySensor(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.log("InCallFragment", "onViewCreated")
        binding!!.durationTimer.onChronometerTickListener = this
        binding!!.audioButton.setOnClickListener(audioClickListener)
        binding!!.muteButton.setOnClickListener(muteClickListener)
        binding!!.rejectCallImageView.setOnClickListener(rejectClickListener)
        binding!!.dtmfButton.setOnClickListener(dtmfClickListener)
        binding!!.btBack.setOnClickListener(InCallClickListener(this, 0))
        // Controls start disabled; the registration listener and updateCallState enable them as
        // the call progresses.
        binding!!.dtmfButton.isEnabled = false
        binding!!.audioButton.isEnabled = false
        binding!!.muteButton.isEnabled = false
        binding!!.resumeButton.isSelected = true
        binding!!.resumeLayout.visibility = View.GONE
        binding!!.qualityTextView.visibility = View.GONE
        binding!!.resumeButton.setOnClickListener(resumeClickListener)
        // The observers are tied to viewLifecycleOwner so they are dropped on onDestroyView. Each
        // observer wraps InCallUiCallback with selectors 0 to 4.
        viewModel.apiError.observe(viewLifecycleOwner, ObserverFunctionAdapter(InCallUiCallback(this, 0), 19))
        viewModel.calleeInfo.observe(viewLifecycleOwner, ObserverFunctionAdapter(InCallUiCallback(this, 1), 19))
        viewModel.calleePbxInfo.observe(viewLifecycleOwner, ObserverFunctionAdapter(InCallUiCallback(this, 2), 19))
        viewModel.calleePbxInfoByExtension.observe(viewLifecycleOwner, ObserverFunctionAdapter(InCallUiCallback(this, 3), 19))
        viewModel.headShot.observe(viewLifecycleOwner, ObserverFunctionAdapter(InCallUiCallback(this, 4), 19))
        // The callee is drawn and the marquee started right away, before any call state arrives.
        updateCalleeUi(view.context)
        startDialMarquee()

        // The busy-call result is handled by the same listener class the permission launcher uses.
        parentFragmentManager.setFragmentResultListener(
            "REQUEST_KEY_CALLEE_BUSY_CALL",
            viewLifecycleOwner,
            InCallFragmentResultListener(this),
        )

        // Runs in the view's lifecycle scope, so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { InCallLifecycleCollector(this@InCallFragment).run() }

        permissionLauncher.launch(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                arrayOf(
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.MANAGE_OWN_CALLS,
                )
            } else {
                arrayOf(
                    android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.MANAGE_OWN_CALLS,
                )
            }
        )

        ViewUtils.applyInsets(binding!!.root, 2, true)
    }

    /**
     * Maps the current call's state to the status text, buttons and timers. When no call is found,
     * it decides whether to show the ended state.
     */
    private fun updateCallState() {
        try {
            val currentCall = lookForCurrentCall()
            if (currentCall != null) {
                // Records that a call existed; the no-call branch below uses this to tell an ended
                // call from one not yet created.
                callSeen = true
                when (currentCall.state) {
                    Call.State.OutgoingProgress -> {
                        // While dialling, the marquee runs, DTMF and mute are disabled, and the
                        // chronometer is hidden.
                        startDialMarquee()
                        binding!!.dtmfButton.isEnabled = false
                        binding!!.muteButton.isEnabled = false
                        binding!!.statusTextView.visibility = View.VISIBLE
                        binding!!.statusTextView.setText(R.string.dialling)
                        binding!!.durationTimer.visibility = View.GONE
                    }
                    // Early media enables DTMF before the call is answered.
                    Call.State.OutgoingEarlyMedia -> binding!!.dtmfButton.isEnabled = true
                    Call.State.StreamsRunning -> {
                        stopTimerAndResetStatus()
                        // DTMF stays enabled only for outgoing calls of type 3 or calls by
                        // extension; an incoming call, for example, gets false.
                        binding!!.dtmfButton.isEnabled = voipUser.isOutgoing && (voipUser.callType == 3 || voipUser.isCallByExtension)
                        binding!!.muteButton.isEnabled = true
                        binding!!.statusTextView.visibility = View.GONE
                        binding!!.durationTimer.visibility = View.VISIBLE
                        binding!!.resumeLayout.visibility = View.GONE
                        startDurationTimer()
                    }
                    Call.State.Paused,
                    Call.State.PausedByRemote,
                    Call.State.Pausing -> {
                        binding!!.durationTimer.visibility = View.GONE
                        binding!!.statusTextView.visibility = View.VISIBLE
                        if (Call.State.PausedByRemote == currentCall.state) {
                            binding!!.statusTextView.setText(R.string.hold_by_remote)
                        } else {
                            binding!!.statusTextView.setText(R.string.holding)
                        }
                        // Only a locally paused call shows the resume control; a remote hold just
                        // shows the hold text.
                        if (Call.State.Paused == currentCall.state) {
                            binding!!.resumeLayout.visibility = View.VISIBLE
                        }
                    }
                    else -> {}
                }
            } else {
                val core = CoreContext.getCore()
                // When no call object is left and the core reports zero calls after a call was
                // seen (or on an incoming screen), the call is over, so the end tone and text are
                // shown.
                if (core != null && core.callsNb == 0 && (callSeen || !voipUser.isOutgoing)) {
                    showCallEnded()
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Builds the local number and the destination address, sets the codec whitelist, then starts
     * the outgoing call.
     */
    private fun makeCall() {
        val activity = activity
        val userId = voipUser.userId
        val localPhoneNumber = try {
            val member = MemberManager.getInstance().getMemberByUserId2(activity, userId)
            // The local number is the PBX info text plus the member's display key; any failure,
            // including a missing member, leaves an empty string.
            pbxInfo.toString() + member!!.toDisplayKey()
        } catch(ex: Exception) {
            ""
        }

        ServerUrls
        // The destination is built for the first configured cloud PBX host. A null result throws
        // at displayName!!, and the registration listener's catch handles it.
        val displayName = voipUser.getToAddress(ServerUrls.cloudpbxHosts[0])

        // The codec whitelist is applied before the call starts so that it covers this call.
        VoipCodecHelper.setCodecWhitList(requireContext(), voipUser.callId, voipUser.enterpriseAccountId)
        CallHelper.startOutgoingCall(localPhoneNumber, displayName!!)
    }

    private fun playDtmf() {
        try {
            // viewLifecycleOwner throws when there is no view; the catch ignores that case.
            viewLifecycleOwner.lifecycleScope.launch { DtmfSendCoroutine(this@InCallFragment).run() }
        } catch (ex: Exception) {
        }
    }

    /**
     * Same lookup as the companion's getCurrentCall, reachable from helper classes through this
     * instance.
     */
    internal fun lookForCurrentCall(): Call? = CoreContext.getCore()?.let {
        if (it.callsNb > 0) it.currentCall ?: it.calls[0] else null
    }

    /**
     * Turns the proximity sensor off before finishing; with no activity attached, only the sensor
     * changes.
     */
    fun exitCall() {
        val coreContext = CoreContext.getInstance()
        coreContext?.enableProximitySensor(false)
        activity?.finish()
    }

    /**
     * Plays the end tone, stops the marquee and replaces the status with the call-ended text.
     */
    fun showCallEnded() {
        try {
            MediaPlayerHelper.playCallEndTone(activity)
            stopTimerAndResetStatus()
            binding!!.statusTextView.visibility = View.VISIBLE
            binding!!.statusTextView.setText(R.string.callEnd)
            binding!!.qualityTextView.visibility = View.GONE
        } catch (ex: Exception) {
        }
    }

    /**
     * Cancels the marquee timer if one exists and resets the status text to opaque white, whatever
     * colour it had while dialling.
     */
    fun stopTimerAndResetStatus() {
        try {
            dialMarqueeTimer?.apply {
                marqueeRunning = false
                cancel()
                dialMarqueeTimer = null
            }
            binding!!.statusTextView.setTextColor(Color.argb(255, 255, 255, 255))
        } catch (ex: Exception) {
        }
    }

    /**
     * Shows the default headshot while the real one loads through the view model, then fills the
     * name and number by call type. Types other than 1, 2 and 3 leave both texts unchanged.
     */
    internal fun updateCalleeUi(context: Context) {
        try {
            val callee = voipUser
            binding!!.profileImage.setImageResource(R.drawable.voip_headshot_default)
            viewModel.getHeadShot(context, callee.headShotUserId)
            when (callee.callType) {
                2 -> {
                    var phoneNumber = callee.phoneNumber
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        // An extension number containing '#' shows the part after the first '#',
                        // so "100#205" becomes "205"; the localized extension label is then
                        // prefixed.
                        phoneNumber = if (phoneNumber!!.contains("#")) {
                            phoneNumber.split("#")
                                .toTypedArray()[1]
                        } else phoneNumber
                    }
                    phoneNumber = context.getString(R.string.exension) + phoneNumber
                    binding!!.phoneNumberTextView.text = phoneNumber
                    binding!!.bigNameTextView.text = callee.voipUserNickName
                }
                3 -> {
                    if (callee.isEnterprise) {
                        binding!!.bigNameTextView.text = null
                    } else {
                        binding!!.bigNameTextView.text = callee.voipUserNickName
                    }
                    if (callee.isOutgoing) {
                        binding!!.phoneNumberTextView.text = callee.phoneNumber
                    } else {
                        var phoneNumber = callee.phoneNumber
                        // For an incoming type-3 call, "ANONYMOUS" in any case is replaced by the
                        // localized anonymous text.
                        phoneNumber = "" + if (phoneNumber.equals("ANONYMOUS", true)) context.getString(R.string.voip_anonymous) else phoneNumber
                        binding!!.phoneNumberTextView.text = phoneNumber
                    }
                }
                1 -> {
                    binding!!.bigNameTextView.text = callee.voipUserNickName
                    // Type 1 shows only the name and clears the number line.
                    binding!!.phoneNumberTextView.text = null
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Starts the chronometer so its elapsed time equals the call's duration, which keeps it
     * correct when the screen reopens mid-call.
     */
    private fun startDurationTimer() {
        try {
            val currentCall = lookForCurrentCall()
            if (currentCall != null) {
                binding!!.durationTimer.apply {
                    // Pads the chronometer's own format to HH:MM:SS. At 125 s it shows "02:05",
                    // which becomes "00:02:05"; at 4000 s it shows "1:06:40", which becomes
                    // "01:06:40".
                    format = if (currentCall.duration < 3600) "00:%s" else if (3600 <= currentCall.duration && currentCall.duration < 36000) "0%s" else  "%s"
                    base = SystemClock.elapsedRealtime() - currentCall.duration * 1000L
                    start()
                }
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Cancels any earlier marquee timer before creating a new one. This method is called both in
     * onViewCreated and on OutgoingProgress, so without the cancel two timers would run. The task
     * first runs after 1 ms and then every 100 ms.
     */
    private fun startDialMarquee() {
        try {
            marqueeRunning = true
            dialMarqueeTimer?.cancel()
            dialMarqueeTimer = Timer()
            val task = DialMarqueeTask(this)
            dialMarqueeTimer?.schedule(task, 1, 100)
        } catch (ex: Exception) {
            LogUtil.dateFormat; ex.message
        }
    }

    /**
     * Builds the outgoing-call notification and starts the call service with it. A null
     * notification throws at notification!!, which the catch swallows.
     */
    fun showCallNotification() {
        try {
            val notification = VoipNotifications.createMakeCallNotification(activity, voipUser, callTxId)
            CallHelper.startCallService(requireActivity(), voipUser, callTxId, notification!!)
        } catch (e: Exception) {
        }
    }

    /**
     * Acts only while media is streaming; it logs the quality and rounds it. For example, 1.4
     * rounds to 1 and shows the poor-quality text, while 1.6 rounds to 2 and hides it. Values
     * outside 0..5 leave the text as it was.
     */
    private fun updateQualityIndicator() {
        try {
            val currentCall = lookForCurrentCall()
            if (currentCall == null || currentCall.state != Call.State.StreamsRunning) return
            CallHelper.logCallQuality(currentCall, callId)
            when (currentCall.currentQuality.roundToInt()) {
                0, 1 -> {
                    binding!!.qualityTextView.visibility = View.VISIBLE
                    binding!!.qualityTextView.setText(R.string.voip_call_quality)
                }
                2, 3, 4, 5 -> {
                    binding!!.qualityTextView.visibility = View.GONE
                }
            }
        } catch (ex: Exception) {
        }
    }

    internal fun updateMuteButton() {
        try {
            // The button shows selected (muted) when the microphone is off.
            binding!!.muteButton.isSelected = !micEnabled
        } catch (ex: Exception) {
        }
    }

    override fun onChronometerTick(chronometer: Chronometer) {
        try {
            // Whole seconds since the base; onChronometerTick runs once per second.
            val time: Long = (SystemClock.elapsedRealtime() - chronometer.base) / 1000
            // Quality is checked at 10 s, 20 s, 30 s and so on; the lower bound skips second 0.
            if (time > 5 && time % 10 == 0L) {
                updateQualityIndicator()
            }
            // Replaces the chronometer's own text with HH:MM:SS.
            chronometer.setText(formatDuration(time))
        } catch (ex: Exception) {
        }
    }

    /**
     * Consumes the back press by finishing the whole activity rather than popping the fragment.
     */
    override fun onBackPressed(): Boolean {
        requireActivity().finish()
        return true
    }

    companion object {
        /**
         * The core's current call, or the first call when none is current (for example all are
         * paused); null without a core or calls.
         */
        fun getCurrentCall(): Call? = CoreContext.getCore()?.let {
            if (it.callsNb > 0) it.currentCall ?: it.calls[0] else null
        }

        const val BUNDLE_KEY_TXID = "bundle_key_txID"
        const val BUNDLE_KEY_VOIP_TO_HEADER = "bundle_key_voip_to_header"
        /**
         * Not read in the code here.
         */
        const val BUNDLE_KEY_VOIP_USER = "bundle_key_voip_user"

        /**
         * Zero-pads each part to two digits, so 3725 gives "01:02:05". Hours are taken modulo 60,
         * so 216000 s (60 h) prints "00:00:00".
         */
        fun formatDuration(duration: Long): String {
            val s = (duration % 60).toString()
            val m = (duration / 60 % 60).toString()
            val h = (duration / 60 / 60 % 60).toString()
            return (if (h.toLong() < 10) "0$h" else h) + ":" + (if (m.toLong() < 10) "0$m" else m) + ":" + if (s.toLong() < 10) "0$s" else s
        }
    }
}
