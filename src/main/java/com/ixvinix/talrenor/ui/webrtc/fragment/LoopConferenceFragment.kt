/*
 * Runs a one-to-one video conference screen on top of WebRtcManager, with one large and one small
 * surface renderer. onCreate reads the arguments, starts a worker HandlerThread, creates the
 * EglBase and puts system audio into communication mode. onViewCreated sets up the renderers and
 * toolbar, then requests permissions; on success it sends message 0 to the worker thread, which
 * calls createWebSocketConnection. The manager then calls back through WebRtcOperationCallback:
 * the peer connection is built on connect, and peer and state changes are forwarded to uiHandler
 * as numbered messages. The stopped flag is shared by onStart, onStop, onWebSocketConnect and
 * exitConference, and teardown is split between onDestroyView and onDestroy.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcEngine
import android.Manifest
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.util.StringHelpers
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.webrtc.listener.FragmentCallbackDispatcher

import com.talrenor.R
import com.talrenor.databinding.FragmentLoopConferenceBinding
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.component.CustomSurfaceViewRenderer
import com.ixvinix.talrenor.ui.webrtc.component.TouchMoveGesture
import com.ixvinix.talrenor.ui.webrtc.component.WebRtcAudioManager
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcManager
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcOperationCallback
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo

import backpress.BackPressHandler

import app.dialog.DialogHelper
import app.webrtc.listener.LoopConferenceCallback
import app.webrtc.listener.LoopConferenceClickListener
import app.webrtc.listener.LoopConferenceDialogClickListener
import app.webrtc.listener.LoopConferenceHandler
import app.webrtc.listener.ObserverFunctionAdapter

import app.util.ActivityUtils
import app.util.CommonUtils2

import app.notification.NotificationHelper

import callbacks.ListRequestListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SessionDescription

/**
 * Registers itself with webRtcManager as the operation callback, so manager events arrive here,
 * and takes part in back-press handling through onBackPressed.
 */
class LoopConferenceFragment : Fragment(), WebRtcOperationCallback, BackPressHandler {
    /**
     * Kept only so onDestroy can quit it; its looper backs nonUiHandler.
     */
    private var workerThread: HandlerThread? = null
    /**
     * Handles work off the main thread; only message what 0 is acted on.
     */
    private var nonUiHandler: Handler? = null
    /**
     * Receives what codes 1, 2, 4, 5 and 6 from the callbacks below; all sends go through
     * null-safe calls, so events arriving after onDestroy clears it are dropped.
     */
    private var uiHandler: LoopConferenceHandler? = null

    /**
     * Stays uninitialized when onCreate returns early on missing arguments, which is why
     * onViewCreated and onDestroy check isInitialized before using it.
     */
    private lateinit var mEglBase: EglBase

    /**
     * Read from the arguments and may be null; it is passed unchanged to
     * createWebSocketConnection.
     */
    private var peerUserId: String? = null
    private lateinit var conferenceParameter: ConferenceParameter
    internal var touchGesture: TouchMoveGesture? = null
    private var webRtcAudioManager: WebRtcAudioManager? = null
    /**
     * True between onStop and the next onStart. onStart uses it to restore the camera,
     * onWebSocketConnect to pause newly connected remote video, and exitConference to choose
     * between finishing the activity and popping the back stack.
     */
    private var stopped = false

    /**
     * Created with the fragment rather than the view, so it outlives view recreation and is
     * released only in onDestroy.
     */
    internal val webRtcManager = WebRtcManager()
    private var systemAudioManager: AudioManager? = null

    // view
    internal var binding: FragmentLoopConferenceBinding? = null
    /**
     * When false, onStop and onStart leave the camera untouched while the fragment goes to and
     * returns from the background.
     */
    internal var cameraControlEnabled: Boolean = true

    /**
     * A ringing or answered phone call ends the conference; the idle state is ignored. Registered
     * only after permissions are granted and unregistered in onDestroyView.
     */
    private val phoneStateListener: PhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            when (state) {
                TelephonyManager.CALL_STATE_RINGING,
                TelephonyManager.CALL_STATE_OFFHOOK -> exitConference()
                else -> {
                    // do nothing
                }
            }
        }
    }

    // video config
    internal var isLocalVideoOn: Boolean = true

    /* lifecycle */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Setup runs in numbered steps; an early return in step one skips every later step.
        LogUtil.f(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        // init step1 & check parameter
        val arguments = arguments
        // Without arguments the fragment pops itself and returns, leaving conferenceParameter and
        // mEglBase unset.
        if (arguments == null) {
            CommonUtils2.popBackStack(parentFragmentManager)
            return
        }

        peerUserId = arguments.getString(BUNDLE_KEY_PEER_USER_ID)
        // The conference parameter is mandatory: a missing value throws instead of continuing with
        // partial state.
        conferenceParameter = arguments.getParcelable(BUNDLE_KEY_CONFERENCE_PARAMETER)
            ?: throw RuntimeException()

        // Set for the fragment's whole lifetime and reset to false in onDestroy.
        DynamicData.isConferenceOnCreate = true

        // init step2 & create thread and handler
        val handlerThread = HandlerThread("loop_conference_worker")
        // The thread must be started before its looper is read for the handler below.
        handlerThread.start()
        nonUiHandler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    // Sent from the permission success callback, so the connection is created on
                    // the worker thread and only after permissions are granted.
                    0 -> {
                        webRtcManager.createWebSocketConnection(conferenceParameter, peerUserId = peerUserId)
                    }
                }
            }
        }
        workerThread = handlerThread

        // Handler bound to this fragment for UI updates posted from the WebRTC callbacks.
        uiHandler = LoopConferenceHandler(this)

        // init step3 & create egl
        mEglBase = WebRtcEngine.createEglBase()

        // init step4 & set webRtcOperationCallback
        webRtcManager.setOperationCallback(this)

        // init step5 & audio config
        systemAudioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Communication mode with speakerphone on for the call; onDestroy restores MODE_NORMAL.
        systemAudioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
        systemAudioManager?.isSpeakerphoneOn = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        LogUtil.f(TAG, "onCreateView")
        // The binding is nulled in onDestroyView; later code that uses binding!! assumes the view
        // still exists.
        binding = FragmentLoopConferenceBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.f(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // Skips all view setup when onCreate bailed out before creating the EglBase.
        if (!::mEglBase.isInitialized) return

        view.keepScreenOn = true

        val context = view.context

        /* init ui */
        // window insets 調整
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.toolContainer, FragmentCallbackDispatcher(1))
        // The small area gets its top margin from the system bar inset on the first inset pass
        // only; removing the listener keeps later inset changes from moving it again.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding!!.smallArea,
        ) { smallArea, insets ->
            // The small view is pushed below the system bars once; then the listener is removed.
            val params = smallArea.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            smallArea.layoutParams = params
            ViewCompat.setOnApplyWindowInsetsListener(smallArea, null)
            insets
        }

        // surface init
        binding!!.bigViewRender.init(mEglBase.eglBaseContext, rendererEvents)
        binding!!.bigViewRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
        // The big renderer stays below the media overlay layer.
        binding!!.bigViewRender.setZOrderMediaOverlay(false)

        binding!!.smallViewRender.init(mEglBase.eglBaseContext, smallRendererEvents)
        binding!!.smallViewRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
        // Marked as media overlay so the small renderer is drawn above the big one where they
        // overlap.
        binding!!.smallViewRender.setZOrderMediaOverlay(true)

        // conference toolbar init
        binding!!.infoBtn.setOnClickListener(LoopConferenceClickListener(this, 0))
        binding!!.hangupCall.setOnClickListener(
            LoopConferenceClickListener(
                this, 1
            )
        )
        binding!!.camera.setOnClickListener(LoopConferenceClickListener(this, 2))
        binding!!.microPhone.setOnClickListener(LoopConferenceClickListener(this, 3))
        binding!!.switchCamera.setOnClickListener(
            LoopConferenceClickListener(
                this, 4
            )
        )

        // The gesture is attached to the root view and applied to the small area; its touch timer
        // is switched off right after creation.
        touchGesture = TouchMoveGesture(
            binding!!.root, 3000, LoopConferenceCallback(this, 0)
        )
        touchGesture!!.setHandleViews(binding!!.smallArea)

        touchGesture!!.enableTouchTimer = false

        // On Android 12 (S) and above BLUETOOTH_CONNECT is added to the three permissions
        // requested on every version.
        val permissions: Array<String> = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.READ_PHONE_STATE
                )
            }
            else -> {
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_STATE
                )
            }
        }
        // Holds BLUETOOTH_CONNECT on S and above and stays empty below S.
        val necessaryPermissions: ArrayList<Any?> = ArrayList()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            necessaryPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        val rationalesMap: HashMap<String?, Any?> = HashMap()
        // One tip string, chosen by SDK level, is mapped to every requested permission in
        // rationalesMap.
        val permissionTip: String = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
                getString(R.string.permission_conference_tip)
            }
            else -> {
                getString(R.string.permission_conference_tip_below_s)
            }
        }
        for (permission in permissions) {
            rationalesMap[permission!!] = permissionTip
        }
        (requireActivity() as? BaseActivity)?.permissionHelper?.requestPermissions(
            requireActivity(),
            permissions,
            necessaryPermissions,
            rationalesMap,
            object : ListRequestListener {
                // Runs only if the activity is a BaseActivity with a non-null permissionHelper;
                // otherwise nothing is requested and the connection never starts. On success the
                // audio manager and phone listener are created before the worker is asked to
                // connect.
                override fun onRequestSuccess(
                    permissions: List<String>,
                    isFromUserAgree: Boolean,
                ) {
                    if (context != null) {
                        webRtcAudioManager = WebRtcAudioManager(context)
                        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(
                            phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE
                        )
                    }

                    // Message 0 makes the worker call createWebSocketConnection; nothing connects
                    // before this point.
                    nonUiHandler?.sendEmptyMessage(0)
                }

                // Being sent to the settings screen ends the conference, the same as a refused
                // request.
                override fun onGotoSetPermission() {
                    exitConference()
                }

                // Any refused permission ends the conference.
                override fun onRequestFailed(failedList: List<String>) {
                    exitConference()
                }
            }
        )

        // 虛擬背景
        webRtcManager.virtualBgDuration.observe(
            viewLifecycleOwner,
            ObserverFunctionAdapter(LoopConferenceCallback(this, 1), 1)
        )
    }

    override fun onResume() {
        LogUtil.f(TAG, "onResume")
        super.onResume()

        // Orientation is released on every resume so the screen can rotate, which
        // onConfigurationChanged relies on.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStart() {
        LogUtil.f(TAG, "onStart")
        super.onStart()

        // 從背景回來時恢復鏡頭與視訊
        if (stopped) {
            // Restores only what onStop turned off: the camera is checked, re-enabled if camera
            // control is on, and the main remote video is resumed.
            webRtcManager.checkCamera(requireContext().applicationContext)
            if (cameraControlEnabled) {
                setCameraEnabled(true)
            }
            stopped = false

            // Nothing is resumed when no main remote peer has been set yet.
            webRtcManager.mainRemotePeerInfo?.let { webRtcManager.resumeVideo(it.channel) }
        }
    }

    override fun onStop() {
        LogUtil.f(TAG, "onStop")
        super.onStop()

        // 進入背景時關閉鏡頭並暫停視訊
        if (cameraControlEnabled) {
            // Leaving the foreground turns the camera off and pauses the main remote video;
            // onStart undoes both.
            setCameraEnabled(false)
        }
        stopped = true

        // A peer that connects while stopped is paused later by onWebSocketConnect.
        webRtcManager.mainRemotePeerInfo?.let { webRtcManager.pauseVideo(it.channel) }
    }

    override fun onPause() {
        LogUtil.f(TAG, "onPause")
        super.onPause()
    }

    override fun onDestroyView() {
        LogUtil.f(TAG, "onDestroyView")
        // Renderers are released here because they belong to the view, while the EglBase they
        // share is released later in onDestroy.
        binding!!.smallViewRender.release()
        binding!!.bigViewRender.release()

        (context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.listen(
            phoneStateListener, PhoneStateListener.LISTEN_NONE
        )

        // The audio manager and gesture are created with the view, so they are destroyed with it
        // too.
        webRtcAudioManager?.destroy()
        webRtcAudioManager = null

        touchGesture?.release()
        touchGesture = null

        // Cleared before super so later callbacks see a null binding and return early in the
        // methods that check it.
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        LogUtil.f(TAG, "onDestroy")
        // 釋放Handler資源.
        nonUiHandler?.removeCallbacksAndMessages(null)
        nonUiHandler = null

        // 釋放Thread資源.
        workerThread?.quit()

        // 釋放Handler資源.
        uiHandler?.removeCallbacksAndMessages(null)
        // Queued UI updates are discarded so none reaches a destroyed fragment.
        uiHandler = null

        // 釋放WebRTCManager資源.
        webRtcManager.release(requireContext())

        // Detached after release so the manager no longer refers to the destroyed fragment.
        webRtcManager.setOperationCallback(null)

        // 釋放EglBase資源.
        if (::mEglBase.isInitialized) mEglBase.release()

        // 釋放AudioManager資源.
        systemAudioManager?.abandonAudioFocus(null)
        // Undoes the communication mode set in onCreate.
        systemAudioManager?.mode = AudioManager.MODE_NORMAL

        DynamicData.isConferenceOnCreate = false

        super.onDestroy()
    }

    /* webRtcOperationCallback */
    override fun onWebSocketConnect() {
        // Builds the main peer connection once the signalling socket is connected.
        LogUtil.f(TAG, "onWebSocketConnect")

        val userId = AppPreferences2.getUserId()
        val userNickName = AppPreferences2.getNickname()

        // Stops here when the fragment is no longer attached.
        val context = context ?: return

        // A call notification that opens MessagePlus is built first and passed into the peer
        // connection.
        val pendingNotification = NotificationHelper.buildCallNotification(
            context,
            MessagePlus::class.java,
            getString(R.string.conference_in_progress)
        ).build()
        // The big renderer is passed as the local view; the own user id and nickname come from
        // preferences.
        val createResult = webRtcManager.createMainPeerConnection(
            context,
            mEglBase,
            userId,
            userNickName,
            true,
            false,
            binding!!.bigViewRender,
            pendingNotification
        )

        // A failed creation stops here, so no pause is applied.
        if (!createResult) {
            return
        }

        // Right after connecting, remote video is paused on the main thread when the fragment is
        // stopped, which mirrors the pause applied in onStop.
        lifecycleScope.launch(Dispatchers.Main) {
            if (stopped) {
                webRtcManager.mainRemotePeerInfo?.let {
                    webRtcManager.pauseVideo(it.channel)
                }
            }
        }
    }

    override fun onWebSocketDisConnect() {
        LogUtil.f(TAG, "onWebSocketDisConnect")

        // The text is resolved before posting so the handler receives a ready string.
        val errorMessage = getString(R.string.serverError)

        // Posts what 4 with the text; onRelease uses the same code for its cause messages.
        uiHandler?.also {
            Message.obtain(
                it,
                4,
                errorMessage
            ).sendToTarget()
        }
    }

    override fun onMessage(id: String, message: String, level: String) {
        LogUtil.f(TAG, "onMessage $id $message $level")

        // Any pending what 2 is removed first, so only the latest message stays queued.
        uiHandler?.also {
            if (it.hasMessages(2)) {
                it.removeMessages(2)
            }

            it.obtainMessage(2, message).sendToTarget()
        }
    }

    override fun onPeerConnectionCreated(channel: String) {
        LogUtil.f(TAG, "onPeerConnectionCreated $channel")

        // Copies the record remark from the launch parameter; skipped when no conference info
        // exists.
        webRtcManager.conferenceInfo?.recordFileRemark = conferenceParameter.recordFileRemark

        // The remote identity is derived from the own one: user id "u42" becomes "u42R", and
        // channel "c1" becomes main remote channel "c1R".
        val peerUserId: String = StringHelpers.concat(AppPreferences2.getUserId(), "R")
        val peerNickName = AppPreferences2.getNickname()
        webRtcManager.setMainRemotePeerInfo(channel + "R", peerUserId, peerNickName)

        // The small renderer is chosen first when it has no peer, then the big one; with both
        // taken no renderer is assigned.
        val remoteViewRenderer = if (binding!!.smallViewRender.peerInfo == null) {
            binding!!.smallViewRender
        } else if (binding!!.bigViewRender.peerInfo == null) {
            binding!!.bigViewRender
        } else {
            null
        }
        remoteViewRenderer?.also {
            webRtcManager.setMainRemoteViewRenderer(it)
        }

        val localPeerInfo = webRtcManager.localPeerInfo
        val peerInfo = webRtcManager.getPeerInfo(channel)
        // The new peer copies the local peer's isFaceCamera, or false when there is no local info.
        peerInfo?.let {
            it.isFaceCamera = localPeerInfo ?.isFaceCamera ?: false
        }

        // Posts what 1 with the peer info, which is null when the manager has no peer for this
        // channel.
        uiHandler?.also {
            val m = it.obtainMessage(1, peerInfo)
            m?.sendToTarget()
        }
    }

    override fun onDelVideo(peerChannel: String) {
        LogUtil.f(TAG, "onDelVideo $peerChannel")
    }

    override fun onShowVideo(peerChannel: String, userId: String, nickname: String, role: String) {
        LogUtil.f(TAG, "onShowVideo $peerChannel $userId $nickname")
    }

    override fun onHideVideo(peerChannel: String) {
        LogUtil.f(TAG, "onHideVideo $peerChannel")
    }

    override fun onPeerJoin(peerChannel: String, userId: String, nickname: String, role: String) {
        LogUtil.f(TAG, "onPeerJoin $peerChannel $userId $role")
    }

    override fun onPeerLeave(peerChannel: String, userId: String, role: String) {
        LogUtil.f(TAG, "onPeerLeave $peerChannel $userId $role")

        // After the main remote peer is removed, what 1 is posted with a null peer.
        webRtcManager.removeMainRemotePeerInfo()

        uiHandler?.also {
            val m = it.obtainMessage(
                1, null as? PeerInfo
            )
            m?.sendToTarget()
        }
    }

    override fun onAddVideo(
        peerChannel: String,
        virtualChannel: String,
        userId: String,
        nickName: String,
        role: String,
        sdp: SessionDescription,
    ) {
        LogUtil.f(TAG, "onAddVideo $peerChannel $virtualChannel $userId $nickName")
    }

    override fun onP2pScreenShareChange(peerChannel: String, isScreenShare: Boolean) {

    }

    override fun onRoomInfoChange() {

    }

    /**
     * Posts what 1 with the changed peer, the same code used on creation and leave.
     */
    override fun onPeerInfoChange(peerInfo: PeerInfo) {
        LogUtil.f(TAG, "onPeerInfoChange $peerInfo")

        uiHandler?.also {
            val m = it.obtainMessage(1, peerInfo)
            m?.sendToTarget()
        }
    }

    override fun onRelease(cause: String) {
        LogUtil.f(TAG, "onRelease")

        // Cause "16" posts what 6 without text; any other cause is turned into a message and
        // posted as what 4, and is dropped when the fragment is detached.
        if ("16" == cause) {
            uiHandler?.also { Message.obtain(it, 6).sendToTarget() }
        } else {
            context?.let {
                val message = webRtcManager.getReleaseCauseMessage(it, cause)
                uiHandler?.also { handler ->
                    Message.obtain(handler, 4, message)
                        .sendToTarget()
                }
            }
        }
    }

    override fun onConferenceRecord(isSuccess: Boolean) {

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
        packetLoss: String,
    ) {

    }

    /**
     * 設置相機狀態
     *
     * @param cameraEnabled 是否開啟攝影機
     */
    fun setCameraEnabled(cameraEnabled: Boolean) {
        // Updates the connection and the toolbar icon together so both always match the requested
        // state.
        webRtcManager.setEnableCameraForP2pConference(cameraEnabled)
        binding!!.camera.setImageResource(if (cameraEnabled) R.drawable.but_video_on else R.drawable.but_video_off)
    }

    /**
     * Closes the connection first. When stopped, the whole activity is finished; otherwise only
     * this fragment is popped.
     */
    fun exitConference() {
        webRtcManager.closeConnection()

        if (stopped) {
            activity?.finish()
        } else {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    /**
     * A null peer returns the small renderer when it is unassigned, otherwise the big one. A given
     * peer is matched by equality, small first; no match returns null, and so does a detached
     * fragment or a missing binding.
     */
    internal fun getViewRenderByPeerInfo(peerInfo: PeerInfo?): CustomSurfaceViewRenderer? {
        if (!isAdded || binding == null) {
            return null
        }
        // 沒有指定peer時,優先使用尚未配置的小畫面
        if (peerInfo == null) {
            return if (binding!!.smallViewRender.peerInfo == null) {
                binding!!.smallViewRender
            } else {
                binding!!.bigViewRender
            }
        }
        var renderer: CustomSurfaceViewRenderer? = null
        if (peerInfo == binding!!.smallViewRender.peerInfo) {
            renderer = binding!!.smallViewRender
        }
        if (renderer == null && peerInfo == binding!!.bigViewRender.peerInfo) {
            return binding!!.bigViewRender
        }
        return renderer
    }

    private fun requestAudioFocus() {
        val context = context ?: return
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    /**
     * A present peer with its camera disabled shows the camera-off overlay; a null peer or an
     * enabled camera hides it. The peer is stored on the renderer before the views are updated.
     * The big area shows a text that depends on whether the peer is local, the small area an icon,
     * and both show the record label only for remote peers.
     */
    internal fun updatePeerUI(peerInfo: PeerInfo?, renderer: CustomSurfaceViewRenderer?) {
        if (renderer == null || !isAdded || binding == null) {
            return
        }
        val context = context ?: return

        val iconVisibility: Int
        val textVisibility: Int
        val alertColor: Int
        if (peerInfo != null && !peerInfo.isCameraEnable) {
            alertColor = ContextCompat.getColor(context, R.color.popupWindow_transparent_background_color)
            iconVisibility = View.VISIBLE
            textVisibility = View.VISIBLE
        } else {
            iconVisibility = View.GONE
            textVisibility = View.GONE
            alertColor = Color.TRANSPARENT
        }

        renderer.peerInfo = peerInfo
        when (renderer.id) {
            R.id.bigViewRender -> {
                binding!!.bigTextRemoteRecord.visibility =
                    if (peerInfo != null && peerInfo.isRemote) View.VISIBLE else View.GONE
                binding!!.bigTextCameraClose.visibility = textVisibility
                binding!!.bigTextCameraClose.setText(
                    if (peerInfo != null && peerInfo.isLocal) R.string.camera_close else R.string.friend_camera_close
                )
                binding!!.bigAlertArea.setBackgroundColor(alertColor)
            }
            R.id.smallViewRender -> {
                binding!!.smallIconCameraClose.visibility = iconVisibility
                binding!!.smallAlertArea.setBackgroundColor(alertColor)
                binding!!.smallTextRemoteRecord.visibility =
                    if (peerInfo != null && peerInfo.isRemote) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Always returns true, so back presses are consumed; only the confirm button exits. With no
     * context no dialog is shown, but the press is still consumed.
     */
    override fun onBackPressed(): Boolean {
        LogUtil.f(TAG, "onBackPressed")

        context ?.also { 
            DialogHelper.createAlertDialogBuilder(it, false).apply {
                setTitle(getString(R.string.conference))
                setMessage(getString(R.string.exit_conference_confirm))
                setPositiveButton(
                    getString(R.string.confirm),
                    LoopConferenceDialogClickListener(this@LoopConferenceFragment, 0)
                )
                setNegativeButton(getString(R.string.cancel), null)
                create().show()
            }
        }
        return true
    }

    /**
     * Both orientations schedule the same relayout of the two renderers.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> { // 橫屏
                LogUtil.f(TAG, "screen landscape")
                // The 300 ms delay lets the new window size settle before the surface renderers
                // request a relayout. The lambda does nothing if the view is destroyed within
                // that delay.
                Handler(Looper.getMainLooper()).postDelayed({
                    binding?.smallViewRender?.requestLayout()
                    binding?.bigViewRender?.requestLayout()
                }, 300)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                LogUtil.f(TAG, "screen portrait")
                Handler(Looper.getMainLooper()).postDelayed({
                    binding?.smallViewRender?.requestLayout()
                    binding?.bigViewRender?.requestLayout()
                }, 300)
            }
        }
    }

    private val rendererEvents: RendererCommon.RendererEvents = object : RendererCommon.RendererEvents {
        override fun onFirstFrameRendered() {
        }

        override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
        }
    }

    private val smallRendererEvents: RendererCommon.RendererEvents = object : RendererCommon.RendererEvents {
        override fun onFirstFrameRendered() {
        }

        override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
            uiHandler?.also {
                // Frames wider than tall map to 0, all others to 1: 1280x720 gives 0, while
                // 720x1280 and 720x720 give 1. The value is sent as arg1 of what 5.
                val orientation = if (videoWidth > videoHeight) 0 else 1
                val msg = it.obtainMessage(5, orientation, 0)
                msg?.sendToTarget()
            }
        }
    }

    companion object {
        private const val TAG = "LoopConferenceFragment"
        /**
         * Argument keys read in onCreate; the conference parameter key must be present or onCreate
         * throws.
         */
        const val BUNDLE_KEY_PEER_USER_ID = "bundle_key_peer_user_id"
        const val BUNDLE_KEY_CONFERENCE_PARAMETER = "bundle_key_conference_parameter"
    }

}
