/*
 * Runs one video conference screen on top of two WebRtcManager sessions: conferenceManager carries
 * the camera and microphone call, and screenManager carries a second connection used only while
 * the local screen is being shared. Events from each session arrive through a
 * WebRtcOperationCallback and are turned into lifecycle-bound coroutine launches of the imported
 * step, exit and peer-update classes, each given this fragment and an integer selector. The call
 * only starts after onViewCreated has been granted its permissions; the main peer connection is
 * created later, when the signalling socket reports a connection. Five ConferenceViewRenderer
 * slots share one EGL context and are moved between a grid layout and a share-screen layout.
 * Teardown is split: views, players and renderers are released in onDestroyView, and the managers
 * and EGL context in onDestroy.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcEngine
import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.StabilityInferred
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.forEach
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentInsuranceConferenceBinding
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.webrtc.ConferenceService
import com.ixvinix.talrenor.ui.webrtc.InsuranceActivity
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceViewRenderer
import com.ixvinix.talrenor.ui.webrtc.component.TouchMoveGesture
import com.ixvinix.talrenor.ui.webrtc.component.WebRtcAudioManager
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcManager
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcOperationCallback
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo
import com.ixvinix.talrenor.ui.webrtc.viewmodel.InsuranceConferenceViewModel
import app.webrtc.listener.showMainRemoteVideo
import app.ui.callbacks.CheckChangeDispatcher
import app.webrtc.listener.ConferenceExitCoroutine
import app.webrtc.listener.FindFreeRendererCoroutine
import app.webrtc.listener.InsuranceConferenceCallback
import app.webrtc.listener.InsuranceConferenceEventHandler
import app.webrtc.listener.InsuranceConferenceClickListener
import app.webrtc.listener.InsuranceConferenceCoroutine
import app.webrtc.listener.InsuranceConferenceStepCoroutine
import app.webrtc.listener.InsuranceConferenceDialogListener
import app.webrtc.listener.InsurancePeerUpdateCoroutine
import app.webrtc.listener.ObserverFunctionAdapter
import app.webrtc.listener.setupPeerConnection
import app.webrtc.listener.FragmentCallbackDispatcher
import app.webrtc.listener.PeerLeaveCoroutine
import app.webrtc.listener.ScreenCaptureCoroutine
import app.webrtc.listener.ShareScreenEnableCoroutine
import crypto.StringUtils
import helper.ActivityHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.notification.NotificationHelper
import callbacks.ListRequestListener
import app.util.CommonUtils2
import kotlinx.coroutines.CoroutineScope
import org.webrtc.EglBase
import org.webrtc.SessionDescription
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

@StabilityInferred(parameters = 0)
class InsuranceConferenceFragment : Fragment() {

    /**
     * Created in onCreate and shared by every renderer and both peer connections; it is released
     * last in onDestroy, after the renderers (released in onDestroyView) and the managers have let
     * go of it.
     */
    private lateinit var mEglBase: EglBase

    /**
     * Set from the fragment arguments in onCreate; it holds the local userId, role, lifetime and
     * recording options that most methods read.
     */
    internal lateinit var conferenceParameter: ConferenceParameter

    /**
     * Single-shot timer started by startConferenceTimer for initiators only; it is cancelled and
     * cleared in onDestroyView so it can't touch a destroyed view.
     */
    private var conferenceTimer: Timer? = null

    /**
     * rendererA is handed to createMainPeerConnection when the socket connects. rendererA to
     * rendererD form the member grid returned by getConferenceRenderers.
     */
    @JvmField
    internal var rendererA: ConferenceViewRenderer? = null

    @JvmField
    internal var rendererB: ConferenceViewRenderer? = null

    @JvmField
    internal var rendererC: ConferenceViewRenderer? = null

    @JvmField
    internal var rendererD: ConferenceViewRenderer? = null

    /**
     * Kept out of getConferenceRenderers, so pause, resume and share-mode layout never touch it;
     * findRendererByPeer does check it, last.
     */
    @JvmField
    internal var screenRenderer: ConferenceViewRenderer? = null

    /**
     * Non-null only between onCreateView and onDestroyView; code that can run outside that window
     * checks _binding instead of using binding.
     */
    var _binding: FragmentInsuranceConferenceBinding? = null

    /**
     * Throws if read after onDestroyView has cleared _binding, which is why the timer task,
     * updatePeerUI and stopShareScreen test _binding first.
     */
    val binding: FragmentInsuranceConferenceBinding
        get() = _binding!!

    /**
     * Built only after permissions are granted, so the Bluetooth button does nothing until then.
     */
    internal var webRtcAudioManager: WebRtcAudioManager? = null

    internal var touchMoveGesture: TouchMoveGesture? = null

    /**
     * Created lazily on the first join sound and then reused for every later join; released in
     * onDestroyView.
     */
    private var joinMediaPlayer: MediaPlayer? = null

    private var leaveMediaPlayer: MediaPlayer? = null

    /**
     * Pairs onStop with onStart: set when video was paused in onStop, and cleared in onStart so
     * video is resumed only once per pause.
     */
    private var isPaused: Boolean = false

    /**
     * Tracks whether a peer with role "record" is in the room; updateRecordButtons and
     * toggleConferenceRecord branch on it.
     */
    var isRecording: Boolean = false

    /**
     * Set by exitConference so that the onStop that follows activity.finish does not pause video
     * or change the camera button.
     */
    private var isExiting: Boolean = false

    /**
     * When false, onStart, onStop and stopShareScreen leave the camera state alone instead of
     * switching it back on or off.
     */
    var restoreCameraOnShare: Boolean = true

    internal var enableCameraOnShare: Boolean = true

    private val isShowConferenceInfo = false

    val conferenceManager = WebRtcManager()

    internal val screenManager = WebRtcManager()

    /**
     * Fades from full to 20% opacity over 1000 ms and then back again, so the recording indicator
     * pulses once every 2 seconds until clearAnimation stops it.
     */
    private val blinkAnimation: AlphaAnimation = AlphaAnimation(1.0f, 0.2f).apply {
        repeatCount = Animation.INFINITE
        repeatMode = Animation.REVERSE
        duration = 1000
    }

    private val viewModel: InsuranceConferenceViewModel by viewModels(factoryProducer = { InsuranceConferenceViewModelFactory(this) })

    /**
     * Registered while the fragment is being constructed, as the result API requires, and
     * unregistered in onDestroy.
     */
    internal val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        InsuranceConferenceCallback(this)
    )

    /**
     * Listening is started in the permission success path and stopped with LISTEN_NONE in
     * onDestroyView.
     */
    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            when (state) {
                // An incoming ringing call or an active off-hook call ends the conference at once;
                // the idle state is ignored.
                TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK -> {
                    exitConference()
                }
                else -> {

                }
            }
        }
    }

    /**
     * Handles events from the main camera session. Work that draws video waits for STARTED, so it
     * is held back while the app is in the background; state and exit steps only need CREATED.
     */
    private val conferenceCallback = object : WebRtcOperationCallback {

        override fun onPeerJoin(
            peerChannel: String,
            userId: String,
            nickname: String,
            role: String
        ) {
            LogUtil.log(TAG, "onPeerJoin $peerChannel $userId $nickname $role")

            // Only a peer whose role is "record" changes the recording state; ordinary members
            // joining are only logged here.
            if (role == "record") {
                isRecording = true
                lifecycleScope.launchWhenCreated { InsuranceConferenceStepCoroutine(this@InsuranceConferenceFragment, 1)() }
            }
        }

        override fun onPeerLeave(peerChannel: String, userId: String, role: String) {
            LogUtil.log(TAG, "onPeerLeave $peerChannel $userId $role")

            if (role == "record") {
                isRecording = false
                lifecycleScope.launchWhenCreated { InsuranceConferenceStepCoroutine(this@InsuranceConferenceFragment, 2)() }
            }
        }

        override fun onAddVideo(
            peerChannel: String,
            virtualChannel: String,
            userId: String,
            nickName: String,
            role: String,
            sdp: SessionDescription
        ) {
            LogUtil.log(TAG, "onAddVideo $peerChannel $virtualChannel $userId $nickName $role")

            // Skips the local user's own stream; only remote streams get a peer connection.
            if (userId == conferenceParameter.userId) {
                return
            }

            // Waits until the fragment is started, so the connection is set up and bound to a
            // renderer only while the view is visible.
            lifecycleScope.launchWhenStarted {
                setupPeerConnection(
                    role,
                    this@InsuranceConferenceFragment,
                    peerChannel,
                    virtualChannel,
                    userId,
                    nickName,
                    sdp
                )
            }
        }

        override fun onShowVideo(
            peerChannel: String,
            userId: String,
            nickname: String,
            role: String
        ) {
            LogUtil.log(TAG, "onShowVideo $peerChannel $userId $nickname  $role")

            if (userId == conferenceParameter.userId) {
                return
            }

            // The peer is marked as the main remote peer before its PeerInfo is fetched, and its
            // share flag is set from the role, so that showMainRemoteVideo can choose between the
            // screen renderer and a member slot. For example, role "screen" gives share = true.
            conferenceManager.setMainRemotePeerInfo(peerChannel, userId, nickname)
            val peerInfo = conferenceManager.getPeerInfo(peerChannel)
            val isScreen = role == "screen"
            peerInfo?.share = isScreen
            lifecycleScope.launchWhenStarted {
                showMainRemoteVideo(
                    this@InsuranceConferenceFragment,
                    isScreen,
                    peerInfo
                )
            }
        }

        override fun onHideVideo(peerChannel: String) {
            LogUtil.log(TAG, "onHideVideo $peerChannel")

            // An unknown channel is ignored. The renderer is looked up by PeerInfo identity before
            // any state is cleared.
            val peerInfo = conferenceManager.getPeerInfo(peerChannel) ?: return
            val renderer = findRendererByPeer(peerInfo)

            // Hiding only clears the main remote peer and runs the leave step with selector 1; the
            // peer connection itself is kept.
            conferenceManager.removeMainRemotePeerInfo()
            lifecycleScope.launchWhenStarted {
                PeerLeaveCoroutine(
                    1,
                    renderer,
                    peerInfo,
                    this@InsuranceConferenceFragment
                )()
            }
        }

        override fun onDelVideo(peerChannel: String) {
            LogUtil.log(TAG, "onDelVideo $peerChannel")

            // The PeerInfo and renderer are read before the connection is removed and then passed
            // to the coroutine. The leave step, with selector 0, runs only if removePeerConnection
            // reports that something was removed, so a repeated delete for the same channel does
            // nothing more.
            val peerInfo = conferenceManager.getPeerInfo(peerChannel) ?: return
            val renderer = findRendererByPeer(peerInfo)
            if (conferenceManager.removePeerConnection(peerChannel)) {
                lifecycleScope.launchWhenStarted {
                    PeerLeaveCoroutine(
                        0,
                        renderer,
                        peerInfo,
                        this@InsuranceConferenceFragment
                    )()
                }
            }
        }

        override fun onP2pScreenShareChange(
            peerChannel: String,
            isScreenShare: Boolean
        ) {
            LogUtil.log(TAG, "onP2pScreenShareChange $peerChannel")
        }

        override fun onResolutionChange(
            channel: String,
            dialogId: String,
            roomId: String,
            width: String,
            height: String,
            audioBitrate: String,
            videoBitrate: String,
            jitter: String,
            packetLoss: String
        ) {

        }

        override fun onMessage(id: String, message: String, level: String) {
            LogUtil.log(TAG, "onMessage $id $message $level")

            // Every server message is passed to the exit coroutine with its text and selector 0,
            // whatever its level.
            lifecycleScope.launchWhenStarted {
                ConferenceExitCoroutine(
                    this@InsuranceConferenceFragment,
                    message,
                    0
                )()
            }
        }

        override fun onRelease(cause: String) {
            LogUtil.log(TAG, "onRelease $cause")

            // Cause "16" takes the step path (selector 3). Any other cause ends the conference
            // through the exit coroutine, with the cause as its message and selector 1.
            if (cause == "16") {
                lifecycleScope.launchWhenCreated {
                    InsuranceConferenceStepCoroutine(this@InsuranceConferenceFragment, 3)()
                }
            } else {
                lifecycleScope.launchWhenCreated {
                    ConferenceExitCoroutine(
                        this@InsuranceConferenceFragment,
                        cause,
                        1
                    )()
                }
            }
        }

        override fun onConferenceRecord(isSuccess: Boolean) {
            LogUtil.log(TAG, "onConferenceRecord $isSuccess")

            // Only a failed record request has an effect; success is left to the record peer's
            // join event.
            if (!isSuccess) {
                lifecycleScope.launchWhenCreated { InsuranceConferenceStepCoroutine(this@InsuranceConferenceFragment, 0)() }
            }
        }

        override fun onPeerConnectionCreated(channel: String) {
            LogUtil.log(TAG, "onPeerConnectionCreated $channel")
        }

        override fun onPeerInfoChange(peerInfo: PeerInfo) {
            LogUtil.log(TAG, "onPeerInfoChange $peerInfo")

            // The update coroutine is cast to the suspend-lambda type that launchWhenCreated
            // expects; selector 0 marks a single peer change.
            lifecycleScope.launchWhenCreated(
                InsurancePeerUpdateCoroutine(
                    this@InsuranceConferenceFragment,
                    peerInfo,
                    null,
                    0
                ) as suspend CoroutineScope.() -> Unit
            )
        }

        override fun onRoomInfoChange() {
            LogUtil.log(TAG, "onRoomInfoChange")

            // Copies the share and video flags from each room entry into the matching PeerInfo and
            // refreshes it with selector 1. Entries whose channel has no known peer are skipped,
            // and a null roomInfo makes this a no-op.
            conferenceManager.roomInfo?.let { roomInfo ->
                roomInfo.userIdList.forEach { userIdInfo ->
                    val peerInfo = conferenceManager.getPeerInfo(userIdInfo.channel) ?: return@forEach

                    peerInfo.share = userIdInfo.isShare
                    peerInfo.isCameraEnable = userIdInfo.isVideoEnable
                    lifecycleScope.launchWhenCreated(
                        InsurancePeerUpdateCoroutine(
                            this@InsuranceConferenceFragment,
                            peerInfo,
                            null,
                            1
                        ) as suspend CoroutineScope.() -> Unit
                    )
                }
            }
        }

        override fun onWebSocketConnect() {
            LogUtil.log(TAG, "onWebSocketConnect")

            // Skipped when the fragment is detached. The notification is built first because
            // createMainPeerConnection takes it, and rendererA's view renderer is passed for the
            // local stream.
            context?.let { ctx ->
                val builder = NotificationHelper.buildCallNotification(
                    requireContext(),
                    InsuranceActivity::class.java,
                    getString(R.string.conference_in_progress)
                )
                if (conferenceManager.createMainPeerConnection(
                        ctx,
                        mEglBase,
                        conferenceParameter.userId,
                        conferenceParameter.name,
                        true,
                        false,
                        rendererA?.getViewRenderer(),
                        builder.build()
                    )
                ) {
                    // Step 4 runs only if the main peer connection was created.
                    lifecycleScope.launchWhenCreated { InsuranceConferenceStepCoroutine(this@InsuranceConferenceFragment, 4)() }
                }
            }
        }

        override fun onWebSocketDisConnect() {
            LogUtil.log(TAG, "onWebSocketDisConnect")

            // Losing the socket ends the conference through the exit coroutine, with the server
            // error text and selector 2; nothing happens if the fragment has no context.
            context?.let { ctx ->
                lifecycleScope.launchWhenStarted {
                    ConferenceExitCoroutine(
                        this@InsuranceConferenceFragment,
                        ctx.getString(R.string.serverError),
                        2
                    )()
                }
            }
        }
    }

    /**
     * Handles events from the screen-share session. Most of them are only logged; the work lies in
     * connecting, capturing and releasing.
     */
    internal val shareScreenCallback = object : WebRtcOperationCallback {
        override fun onPeerJoin(peerChannel: String, userId: String, nickname: String, role: String) {
            LogUtil.log(TAG, "screen onPeerJoin $peerChannel")
        }

        override fun onPeerLeave(peerChannel: String, userId: String, role: String) {
            LogUtil.log(TAG, "screen onPeerLeave $peerChannel")
        }

        override fun onAddVideo(
            peerChannel: String,
            virtualChannel: String,
            userId: String,
            nickName: String,
            role: String,
            sdp: SessionDescription
        ) {
            LogUtil.log(TAG, "screen onAddVideo $peerChannel $virtualChannel $userId")
        }

        override fun onShowVideo(
            peerChannel: String,
            userId: String,
            nickname: String,
            role: String
        ) {
            LogUtil.log(TAG, "screen onShowVideo $peerChannel $userId $nickname")
        }

        override fun onHideVideo(peerChannel: String) {
            LogUtil.log(TAG, "screen onHideVideo $peerChannel")
        }

        override fun onDelVideo(peerChannel: String) {
            LogUtil.log(TAG, "screen onDelVideo $peerChannel")
        }

        override fun onP2pScreenShareChange(peerChannel: String, isScreenShare: Boolean) {
            LogUtil.log(TAG, "screen onP2pScreenShareChange")
        }

        override fun onResolutionChange(
            channel: String,
            dialogId: String,
            roomId: String,
            width: String,
            height: String,
            audioBitrate: String,
            videoBitrate: String,
            jitter: String,
            packetLoss: String
        ) {

        }

        override fun onMessage(id: String, message: String, level: String) {
            LogUtil.log(TAG, "screen onMessage $id $message $level")
        }

        override fun onRelease(cause: String) {
            LogUtil.log(TAG, "screen onRelease $cause ${screenManager.isScreenCapturing}")

            // A release while capture is still running goes through step 6; a release after
            // capture has stopped is ignored.
            if (screenManager.isScreenCapturing) {
                lifecycleScope.launchWhenCreated {
                    InsuranceConferenceStepCoroutine(this@InsuranceConferenceFragment, 6)()
                }
            }
        }

        override fun onConferenceRecord(isSuccess: Boolean) {
            LogUtil.log(TAG, "screen onConferenceRecord")
        }

        override fun onPeerConnectionCreated(channel: String) {
            LogUtil.log(TAG, "screen onPeerConnectionCreated $channel")

            // Once the screen connection exists, ShareScreenEnableCoroutine is launched with a
            // context; it is skipped if the fragment has been detached.
            context?.let { ctx ->
                lifecycleScope.launchWhenCreated(
                    ShareScreenEnableCoroutine(this@InsuranceConferenceFragment, ctx, null) as suspend CoroutineScope.() -> Unit
                )
            }
        }

        override fun onRoomInfoChange() {
            LogUtil.log(TAG, "screen onRoomInfoChange")
        }

        override fun onWebSocketConnect() {
            LogUtil.log(TAG, "screen onWebSocketConnect")

            // The screen connection is created under the fixed name "screen" with no renderer and
            // no notification. Only when creation succeeds does the foreground notification switch
            // to the share-screen text and capture begin.
            context?.let { ctx ->
                if (screenManager.createMainPeerConnection(
                        ctx,
                        mEglBase,
                        conferenceParameter.userId,
                        "screen",
                        true,
                        true,
                        null,
                        null,
                        true
                    )
                ) {
                    val builder = NotificationHelper
                        .buildCallNotification(
                            requireContext(),
                            InsuranceActivity::class.java,
                            getString(R.string.conference_share_screen)
                        )

                    ConferenceService.updateServiceNotification(requireContext(), builder.build())
                    // The screen is captured at the display's size once the connection exists.
                    lifecycleScope.launchWhenCreated {
                        val metrics = ctx.resources.displayMetrics
                        screenManager.startCapture(metrics.widthPixels, metrics.heightPixels)
                    }
                }
            }
        }

        override fun onWebSocketDisConnect() {
            LogUtil.log(TAG, "screen onWebSocketDisConnect")

        }

        override fun onPeerInfoChange(peerInfo: PeerInfo) {
            LogUtil.log(TAG, "screen onPeerInfoChange $peerInfo")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(TAG, "onCreate")

        // Raised here and lowered in onDestroy, so it is true for exactly the span between those
        // two callbacks.
        DynamicData.isConferenceOnCreate = true

        // With arguments present, a missing parameter throws at once; with no arguments,
        // conferenceParameter stays unset and the first read of it throws, so callers must put the
        // parameter under BUNDLE_KEY_CONFERENCE_PARAMETER.
        arguments?.let {
            conferenceParameter =
                it.getParcelable(BUNDLE_KEY_CONFERENCE_PARAMETER) ?: throw RuntimeException()
        }

        // The EGL base and callback are set up here, before the view exists, so they outlive view
        // recreation and match the release in onDestroy.
        mEglBase = WebRtcEngine.createEglBase()
        conferenceManager.setOperationCallback(conferenceCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInsuranceConferenceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        LogUtil.log(TAG, "onDestroy")

        DynamicData.isConferenceOnCreate = false
        // Share mode is stopped first. It runs after onDestroyView, so _binding is already null
        // and stopShareScreen skips its UI part.
        stopShareScreen()
        settingsLauncher.unregister()
        // The callback is detached before release so that no further events launch coroutines
        // against a fragment being destroyed.
        conferenceManager.setOperationCallback(null)
        conferenceManager.release(requireContext())
        (requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager).abandonAudioFocus(null)
        mEglBase.release()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.log(TAG, "onDestroyView")

        // The timer is cancelled together with the view because its task updates views.
        conferenceTimer?.cancel()
        conferenceTimer = null

        (context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
            ?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)

        joinMediaPlayer?.release()
        joinMediaPlayer = null

        leaveMediaPlayer?.release()
        leaveMediaPlayer = null

        // Renderers are released here, before onDestroy releases the EGL context they were built
        // on.
        rendererA?.release()
        rendererA = null

        rendererB?.release()
        rendererB = null

        rendererC?.release()
        rendererC = null

        rendererD?.release()
        rendererD = null

        screenRenderer?.release()
        screenRenderer = null

        touchMoveGesture?.release()
        touchMoveGesture = null

        webRtcAudioManager?.destroy()
        webRtcAudioManager = null

        _binding = null
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log(TAG, "onStart")

        activity?.let {
            ActivityHelper.resume(it)
        }

        //解除螢幕方向鎖定
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        // Runs only after an onStop that actually paused video, so the first start of the fragment
        // is skipped.
        if (isPaused) {
            isPaused = false
            val ctx = requireContext().applicationContext

            // The application context is used for the camera check, not the fragment's.
            conferenceManager.checkCamera(ctx)
            // The camera is switched back on only when the screen isn't being captured and
            // restoreCameraOnShare allows it.
            if (!screenManager.isScreenCapturing && restoreCameraOnShare) {
                updateCameraButton(true)
            }

            // Only remote streams in the four member slots are resumed; the local peer and the
            // screen renderer are left as they are.
            getConferenceRenderers().forEach { renderer ->
                renderer.peerInfo?.let {
                    if (!it.isLocal) {
                        conferenceManager.resumeVideo(it.channel)
                    }
                }
            }
        }

    }

    override fun onStop() {
        super.onStop()
        LogUtil.log(TAG, "onStop")

        activity?.let {
            ActivityHelper.pause(it)
        }

        // Skipped while exiting, and skipped if video is already paused, so a second onStop
        // without an onStart does nothing.
        if (!isExiting && !isPaused) {
            isPaused = true
            // Turns the camera off in the background unless the screen is being shared, in which
            // case the share keeps running.
            if (!screenManager.isScreenCapturing && restoreCameraOnShare) {
                updateCameraButton(false)
            }

            // Pauses the remote videos on the member slots, mirroring the resume loop in onStart.
            getConferenceRenderers().forEach { renderer ->
                renderer.peerInfo?.let {
                    if (!it.isLocal) {
                        conferenceManager.pauseVideo(it.channel)
                    }
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.log(TAG, "onViewCreated")

        val ctx = view.context
        // Keeps the display awake for as long as this view is attached.
        view.keepScreenOn = true

        ViewCompat.setOnApplyWindowInsetsListener(binding.toolContainer, FragmentCallbackDispatcher(0))

        val audioManager = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Puts audio into call mode through the speaker before any connection exists.
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = true

        binding.ivBluetooth.setOnClickListener { webRtcAudioManager?.routeAudioToBluetooth() }
        binding.ivShareScreen.setOnClickListener(InsuranceConferenceClickListener(this, 1))

        binding.ivInfo.setOnClickListener(InsuranceConferenceClickListener(this, 2))

        binding.ivFinishConference.setOnClickListener(InsuranceConferenceClickListener(this, 3))

        binding.ivConferenceRecord.setOnClickListener { toggleConferenceRecord() }
        // Only the initiator can tap the blinking indicator to stop recording; for other roles it
        // only shows state.
        if (conferenceParameter.role == "initiator") {
            binding.ivConferenceRecording.setOnClickListener { toggleConferenceRecord() }
        }

        binding.ivCamera.setOnClickListener(InsuranceConferenceClickListener(this, 6))

        binding.btnVirtualBg.visibility =
            if (conferenceParameter.hasVirtualBackground()) View.VISIBLE else View.GONE
        binding.btnVirtualBg.setOnCheckedChangeListener(CheckChangeDispatcher(this, 9))

        // Camera, microphone and camera-switch buttons start disabled and are not enabled anywhere
        // in this method.
        binding.ivCamera.isEnabled = false
        binding.ivMicroPhone.isEnabled = false
        binding.ivSwitchCamera.isEnabled = false

        binding.ivMicroPhone.setOnClickListener(InsuranceConferenceClickListener(this, 7))

        binding.ivSwitchCamera.setOnClickListener { conferenceManager.switchCamera(requireContext()) }

        // Sets the record buttons for the initial state, when isRecording is still false.
        updateRecordButtons()

        // All five renderers share the EGL context from onCreate; the letters A–D and S label the
        // slots.
        rendererA = ConferenceViewRenderer(mEglBase.eglBaseContext, binding.conferenceA, "A")
        rendererB = ConferenceViewRenderer(mEglBase.eglBaseContext, binding.conferenceB, "B")
        rendererC = ConferenceViewRenderer(mEglBase.eglBaseContext, binding.conferenceC, "C")
        rendererD = ConferenceViewRenderer(mEglBase.eglBaseContext, binding.conferenceD, "D")
        screenRenderer = ConferenceViewRenderer(mEglBase.eglBaseContext, binding.conferenceScreen, "S")

        touchMoveGesture = TouchMoveGesture(
            binding.root,
            3000,
            InsuranceConferenceEventHandler(this@InsuranceConferenceFragment, 2)
        ).apply {
            // The touch timer is switched off when the gesture is created.
            enableTouchTimer = false
        }

        // On Android 12 (API 31, S) and later, BLUETOOTH_CONNECT is a runtime permission, so it is
        // both requested and listed as required; older versions request only the three others.
        val checkPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_PHONE_STATE
            )
        } else {
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE
            )
        }
        val requiredPermission = arrayListOf<Any?>().apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                add(Manifest.permission.BLUETOOTH_CONNECT)
            }
        }
        val reason = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getString(R.string.permission_conference_tip)
        } else {
            getString(R.string.permission_conference_tip_below_s)
        }

        val activity = requireActivity()
        val requestListener = object : ListRequestListener {
            // The audio manager and the phone-state listener are only created here, after
            // permissions are granted, and then the conference starts.
            override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
                webRtcAudioManager = WebRtcAudioManager(ctx)
                webRtcAudioManager?.setAudioChangeListener(InsuranceConferenceCallback(this@InsuranceConferenceFragment))

                val telephonyManager = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)

                startConference()
            }

            // Both a denial and a redirect to the system settings end the conference instead of
            // waiting.
            override fun onRequestFailed(failedList: List<String>) {
                exitConference()
            }

            override fun onGotoSetPermission() {
                exitConference()
            }
        }
        // Every requested permission is mapped to the same reason text.
        val permissionReasons = HashMap<String?, Any?>().apply {
            checkPermissions.forEach { put(it, reason) }
        }

        (activity as? BaseActivity)?.permissionHelper?.requestPermissions(
            activity,
            checkPermissions,
            requiredPermission,
            permissionReasons,
            requestListener
        )

        // The tip observer is tied to the view lifecycle, so it stops when the view is destroyed.
        viewModel.tipMessage.observe(
            viewLifecycleOwner,
            ObserverFunctionAdapter(InsuranceConferenceEventHandler(this, 1), 0)
        )
        // The conference lifetime is passed along with 1800 (30 × 60).
        viewModel.countDown(conferenceParameter.lifeTime, 30 * 60)
    }

    /**
     * Builds a new list each time, with only the non-null member slots in A–D order; the screen
     * renderer is never included, and the list is empty after onDestroyView.
     */
    fun getConferenceRenderers(): ArrayList<ConferenceViewRenderer> {
        return arrayListOf<ConferenceViewRenderer>().apply {
            rendererA?.let { add(it) }
            rendererB?.let { add(it) }
            rendererC?.let { add(it) }
            rendererD?.let { add(it) }
        }
    }

    /**
     * Matches by reference (===), not by equality, so a PeerInfo that is only equal to a slot's
     * peer is not found. Slots are checked A, B, C, D and then screen, and the first match wins;
     * null means the peer has no slot.
     */
    fun findRendererByPeer(peerInfo: PeerInfo): ConferenceViewRenderer? {
        if (rendererA?.peerInfo != null && rendererA?.peerInfo === peerInfo) {
            return rendererA
        }

        if (rendererB?.peerInfo != null && rendererB?.peerInfo === peerInfo) {
            return rendererB
        }

        if (rendererC?.peerInfo != null && rendererC?.peerInfo === peerInfo) {
            return rendererC
        }

        if (rendererD?.peerInfo != null && rendererD?.peerInfo === peerInfo) {
            return rendererD
        }

        if (screenRenderer?.peerInfo != null && screenRenderer?.peerInfo === peerInfo) {
            return screenRenderer
        }

        return null
    }

    fun updateCameraButton(enableCamera: Boolean) {
        // Sets the manager and the button icon together so they stay in step; callers must have a
        // live binding.
        conferenceManager.setEnableCamera(enableCamera)
        binding.ivCamera.setImageResource(
            if (enableCamera) {
                R.drawable.but_video_on
            } else {
                R.drawable.but_video_off
            }
        )
    }

    fun toggleConferenceRecord() {
        // While recording, stopping goes through a confirmation dialog. Otherwise both buttons are
        // disabled before the start request is sent, so further taps can't send a second request.
        if (isRecording) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.app_name)
            builder.setMessage(R.string.stop_conference_record_message)
            builder.setPositiveButton(R.string.confirm, InsuranceConferenceDialogListener(this@InsuranceConferenceFragment, 1))
            builder.setNegativeButton(R.string.cancel, null)
            builder.create().show()
        } else {
            binding.ivConferenceRecord.isEnabled = false
            binding.ivConferenceRecording.isEnabled = false
            conferenceManager.startConferenceRecord()
        }
    }

    fun exitConference() {
        // isExiting is set before finish so that the resulting onStop skips its pause logic.
        conferenceManager.closeConnection()
        isExiting = true
        activity?.finish()
    }

    fun stopShareScreen() {
        // The foreground notification goes back to the in-progress text before the screen session
        // is torn down.
        val builder = NotificationHelper
            .buildCallNotification(
                requireContext(),
                InsuranceActivity::class.java,
                getString(R.string.conference_in_progress)
            )

        ConferenceService.updateServiceNotification(requireContext(), builder.build())
        // Closes the screen connection, detaches its callback so that late events are ignored, and
        // releases it with false.
        screenManager.apply {
            closeConnection()
            setOperationCallback(null)
            release(requireContext(), false)
        }

        // The UI part runs only while a view exists; from onDestroy it is skipped.
        _binding?.apply {
            ivShareScreen.isEnabled = true
            if (restoreCameraOnShare) {
                updateCameraButton(true)
            }

            // Clears the share marker on the local user's slot, if that slot is found.
            conferenceManager.localPeerInfo?.let { localPeer ->
                findRendererByPeer(localPeer)?.setShareScreenMember(false)
            }

            context?.let { ctx ->
                ivShareScreen.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.but_share))
            }
        }
    }

    fun updateRecordButtons() {
        // While recording, the blinking indicator replaces the record button. Otherwise the record
        // button is shown only when both enableRobot is set and the role is "initiator".
        if (isRecording) {
            binding.ivConferenceRecording.visibility = View.VISIBLE
            binding.ivConferenceRecording.startAnimation(blinkAnimation)
            binding.ivConferenceRecord.visibility = View.GONE
        } else {
            binding.ivConferenceRecording.visibility = View.GONE
            binding.ivConferenceRecording.clearAnimation()

            if (
                conferenceParameter.enableRobot &&
                conferenceParameter.role == "initiator"
            ) {
                binding.ivConferenceRecord.visibility = View.VISIBLE
            } else {
                binding.ivConferenceRecord.visibility = View.GONE
            }
        }

    }

    /**
     * Moves the member renderers back from the share strip into the full conference layout and
     * hides the screen renderer.
     */
    internal fun closeShareScreenMode() {
        binding.conferenceLayout.visibility = View.VISIBLE
        binding.screenLayout.visibility = View.GONE
        // Both containers are emptied first, because each renderer root can have only one parent
        // before it is added again below.
        binding.conferenceLayout.removeAllViews()
        binding.memberContainer.removeAllViews()
        screenRenderer?.setVisibility(View.GONE, true)

        // Each slot fills the whole layout, and the share marker is cleared on all of them.
        getConferenceRenderers().forEach { renderer ->
            renderer.setShareScreenMember(false)
            binding.conferenceLayout.addView(
                renderer.binding.root,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }

    /**
     * Shows the screen layout and moves the member renderers into a strip beside it, with the
     * sharer's slot placed first and labelled; it returns early if the fragment is detached.
     */
    internal fun startShareScreenMode(peerInfo: PeerInfo) {
        val ctx = context ?: return

        binding.conferenceLayout.visibility = View.GONE
        binding.screenLayout.visibility = View.VISIBLE
        binding.conferenceLayout.removeAllViews()
        binding.memberContainer.removeAllViews()
        screenRenderer?.setVisibility(View.VISIBLE, true)

        getConferenceRenderers().forEach { renderer ->
            val isShareMember = renderer.peerInfo?.userId == peerInfo.userId
            if (isShareMember) {
                binding.tvShare.text = renderer.peerInfo?.getNickName(conferenceParameter.eaUserId)
            }
            renderer.setShareScreenMember(isShareMember)

            // In portrait the strip is a row, and each slot gets width 0 with weight 1, so three
            // slots take a third of the width each. In landscape it is a column, split by height
            // in the same way.
            if (ctx.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    weight = 1.0f
                }
                if (isShareMember) {
                    renderer.binding.ivAvatar.setImageResource(R.drawable.but_voice_headshot)
                    // The sharing member is placed first
                    binding.memberContainer.addView(renderer.binding.root, 0, params)
                } else {
                    // Other members are appended after it in slot order. For example, with B
                    // sharing among A, B and C, the order is B, A, C.
                    binding.memberContainer.addView(renderer.binding.root, params)
                }
            } else {
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).apply {
                    weight = 1.0f
                }
                if (isShareMember) {
                    binding.memberContainer.addView(renderer.binding.root, 0, params)
                } else {
                    binding.memberContainer.addView(renderer.binding.root, params)
                }
            }
        }
    }

    fun updatePeerUI(peerInfo: PeerInfo?, renderer: ConferenceViewRenderer?) {
        // Ignored once the fragment is detached or its view has been destroyed, since the
        // renderers are then released.
        if (!isAdded || _binding == null) {
            return
        }

        renderer?.setPeerInfo(peerInfo)
        renderer?.setName(peerInfo?.getNickName(conferenceParameter.eaUserId))
        // The slot shows camera-off only when a peer is present and its camera is disabled; a null
        // peer counts as camera-on.
        renderer?.setCameraEnable(!(peerInfo != null && !peerInfo.isCameraEnable))
        renderer?.changeScalingType()
    }

    /**
     * Runs the free-renderer search on the main thread and returns the slot it finds, or null.
     */
    internal suspend fun getIdleViewRender(isScreen: Boolean): ConferenceViewRenderer? =
        withContext(Dispatchers.Main, FindFreeRendererCoroutine(this, isScreen, null) as suspend CoroutineScope.() -> ConferenceViewRenderer?)

    internal suspend fun startScreenCaptureService() {
        // The capture-service step runs on the IO dispatcher.
        withContext(Dispatchers.IO) { ScreenCaptureCoroutine(this@InsuranceConferenceFragment)() }
    }

    internal fun getSessionId(): String {
        // Encodes a fixed prefix joined to the user id; if encode returns null, the result is the
        // empty string.
        return StringUtils.encode("20210226" + conferenceParameter.userId).orEmpty()
    }

    internal fun playJoinMember(name: String) {
        // The player is created once and reused, so repeated joins replay the same sound; a toast
        // shows the member's name.
        if (joinMediaPlayer == null) {
            joinMediaPlayer = MediaPlayer.create(context, R.raw.conference_join)
        }
        joinMediaPlayer?.start()

        val message = "$name ${activity?.getString(R.string.join_conference)}"
        CommonUtils2.showToast(activity, message)
    }

    internal fun playLeaveMember(name: String) {
        if (leaveMediaPlayer == null) {
            leaveMediaPlayer = MediaPlayer.create(context, R.raw.conference_leave)
        }
        leaveMediaPlayer?.start()

        val message = "$name ${activity?.getString(R.string.leave_conference)}"
        CommonUtils2.showToast(activity, message)
    }

    internal fun requestAudioFocus() {
        // Does nothing when detached. The focus request uses the voice-call stream with a
        // transient gain and no listener.
        val ctx = context ?: return
        val audioManager = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.requestAudioFocus(
            null,
            AudioManager.STREAM_VOICE_CALL,
            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT
        )
    }

    internal fun showExitAlertDialog(message: String?) {
        val builder = AlertDialog.Builder(activity)
        // The dialog can't be dismissed by back or by touching outside it; only the confirm button
        // closes it, through dialog listener 0.
        builder.setCancelable(false)
        builder.setTitle(R.string.app_name)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.confirm, InsuranceConferenceDialogListener(this@InsuranceConferenceFragment, 0))
        builder.create()
        builder.show()
    }

    private fun startConference() {
        // Uses the view lifecycle scope, so the start sequence is cancelled if the view is
        // destroyed first.
        viewLifecycleOwner.lifecycleScope.launch { InsuranceConferenceCoroutine(this@InsuranceConferenceFragment, 1).run() }
    }

    internal fun startConferenceTimer() {
        // Only initiators get the timer. It fires once after 30 seconds and refreshes the record
        // buttons on the UI thread, but only if the view still exists by then.
        if (conferenceParameter.role == "initiator") {
            conferenceTimer = Timer().apply {
                schedule(object : TimerTask() {
                    override fun run() {
                        activity?.runOnUiThread {
                            if (_binding != null) {
                                updateRecordButtons()
                            }
                        }
                    }
                }, 30000L)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait stacks the screen above guideHorizontal, with the member row below it.
        // Landscape puts the screen left of guideVertical, with the member column to its right.
        // Each branch unsets the other branch's constraints before setting its own.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.screenContainer.layoutParams =
                (binding.screenContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                    endToStart = ConstraintLayout.LayoutParams.UNSET
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
            binding.memberContainer.layoutParams =
                (binding.memberContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                    startToEnd = ConstraintLayout.LayoutParams.UNSET
                    topToTop = ConstraintLayout.LayoutParams.UNSET
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToBottom = binding.guideHorizontal.id
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            binding.memberContainer.orientation = LinearLayout.HORIZONTAL
            // Each slot's layout params are flipped to match the new axis, with the zero side
            // along the weight direction, so the equal split that startShareScreenMode set up
            // still holds.
            binding.memberContainer.forEach {
                (it.layoutParams as LinearLayout.LayoutParams).apply {
                    width = 0
                    height = ConstraintLayout.LayoutParams.MATCH_PARENT
                    it.layoutParams = this
                }
            }

            // In portrait the share bar spans the full width and sits just above the horizontal
            // guide.
            binding.shareBar.layoutParams =
                (binding.shareBar.layoutParams as ConstraintLayout.LayoutParams).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    bottomToTop = binding.guideHorizontal.id
                    endToStart = ConstraintLayout.LayoutParams.UNSET
                    bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                }
        } else {
            binding.screenContainer.layoutParams =
                (binding.screenContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                    endToEnd = ConstraintLayout.LayoutParams.UNSET
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    endToStart = binding.guideVertical.id
                }
            binding.memberContainer.layoutParams =
                (binding.memberContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                    startToStart = ConstraintLayout.LayoutParams.UNSET
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    topToBottom = ConstraintLayout.LayoutParams.UNSET
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    startToEnd = binding.guideVertical.id
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
            binding.memberContainer.orientation = LinearLayout.VERTICAL
            binding.memberContainer.forEach {
                (it.layoutParams as LinearLayout.LayoutParams).apply {
                    width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    height = 0
                    it.layoutParams = this
                }
            }

            // In landscape the share bar sits at the bottom, ending at the vertical guide.
            binding.shareBar.layoutParams =
                (binding.shareBar.layoutParams as ConstraintLayout.LayoutParams).apply {
                    endToEnd = ConstraintLayout.LayoutParams.UNSET
                    bottomToTop = ConstraintLayout.LayoutParams.UNSET
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    endToStart = binding.guideVertical.id
                }
        }

        (requireContext()).apply {
            // The virtual background is restarted after every orientation change.
            conferenceManager.reStartVirtualBackground(this)
        }
    }

    companion object {

        const val TAG = "InsuranceConferenceFragment"

        /**
         * Key under which the caller must put the parcelable ConferenceParameter that onCreate
         * reads.
         */
        const val BUNDLE_KEY_CONFERENCE_PARAMETER = "bundle_key_conference_parameter"
    }
}
