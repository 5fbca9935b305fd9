/*
 * Runs a one-to-one video call screen on top of a WebRtcManager that is owned by the fragment and
 * reports back through WebRtcOperationCallback. onCreate reads the call arguments, starts a worker
 * thread and creates the EGL context, and switches system audio to communication mode with the
 * speaker on. onViewCreated wires the two renderers and the controls, then asks for runtime
 * permissions. Only when they are granted does the worker open the signalling socket, whose
 * connect callback builds the main peer connection and starts capture. Callbacks are turned into
 * numbered messages for uiHandler, and onStop/onStart pause and resume camera and remote video.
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
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import app.dialog.DialogHelper
import app.ui.callbacks.CheckChangeDispatcher
import app.util.hideBottomNav
import app.util.CommonUtils2.popBackStack
import app.webrtc.listener.P2pConferenceCallback
import app.webrtc.listener.P2pConferenceClickListener
import app.webrtc.listener.P2pConferenceHandler
import app.webrtc.listener.P2pConferenceWindowListener
import app.webrtc.listener.FragmentCallbackDispatcher
import app.notification.NotificationHelper
import backpress.BackPressHandler
import callbacks.ListRequestListener
import callbacks.PermissionRequester
import com.talrenor.R
import com.talrenor.databinding.FragmentP2pConferenceBinding
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceOperationHelper
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.component.CustomSurfaceViewRenderer
import com.ixvinix.talrenor.ui.webrtc.component.TouchMoveGesture
import com.ixvinix.talrenor.ui.webrtc.component.WebRtcAudioManager
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcManager
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcOperationCallback
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SessionDescription

/**
 * Conference screen that is also the manager's operation callback and a back-press handler, so it
 * receives signalling events and intercepts back.
 */
class P2pConferenceFragment : MemoryDumpFragment(), WebRtcOperationCallback, BackPressHandler {

    companion object {
        const val BUNDLE_KEY_CONFERENCE_PARAMETER = "bundle_key_conference_parameter"

        const val BUNDLE_KEY_PEER_USER_ID = "bundle_key_peer_user_id"

        private const val TAG = "P2pConferenceFragment"
    }

    /**
     * Worker thread and its handler; messages sent to mNonUIHandler run on this thread's looper,
     * so the socket connection is created off the main thread. Both are stopped in onDestroy.
     */
    private var workerThread: HandlerThread? = null
    private var mNonUIHandler: Handler? = null

    // 訊息 what：1 對端資訊更新、2 訊息、4 結束原因、5 本地畫面解析度、6 結束原因為 "16"
    private var uiHandler: P2pConferenceHandler? = null

    /**
     * Initialised only in onCreate when arguments exist; onViewCreated and onDestroy check
     * isInitialized, so a fragment that popped itself for lack of arguments skips renderer setup
     * and EGL release.
     */
    private lateinit var mEglBase: EglBase

    private lateinit var conferenceParameter: ConferenceParameter
    private var peerUserId: String? = null

    /**
     * Per-fragment manager; its callback points here from onCreate until onDestroy, where release
     * runs before the callback is cleared.
     */
    internal val webRtcManager: WebRtcManager = WebRtcManager()

    internal var touchMoveGesture: TouchMoveGesture? = null

    internal var webRtcAudioManager: WebRtcAudioManager? = null

    /**
     * True between onStop and the next onStart; it decides whether onStart re-enables the camera
     * and whether exitConference finishes the activity or pops the fragment.
     */
    private var isStopped: Boolean = false

    private var systemAudioManager: AudioManager? = null

    internal var binding: FragmentP2pConferenceBinding? = null
    internal val _binding get() = binding
    /**
     * Only when this is true do onStop and onStart switch the local camera off and back on.
     */
    internal var enableCamera = true
    internal var videoEnabled = true

    /**
     * Registered for call-state changes after permissions are granted and unregistered in
     * onDestroyView, so a ringing or off-hook phone call ends the conference while the view
     * exists.
     */
    private val phoneStateListener = object : PhoneStateListener() {
        @Deprecated("Deprecated in Java")
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            when (state) {
                TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK -> {
                    // 來電或通話中時結束會議
                    exitConference()
                }
            }
        }
    }

    /**
     * Reads the conference arguments and prepares threads, EGL and audio; the order matters
     * because the worker handler closes over conferenceParameter and peerUserId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing conference parameter throws instead of continuing, since the worker and
            // later callbacks read it without null checks.
            conferenceParameter = it.getParcelable(BUNDLE_KEY_CONFERENCE_PARAMETER)
                ?: throw RuntimeException()
            peerUserId = it.getString(BUNDLE_KEY_PEER_USER_ID)
            DynamicData.isConferenceOnCreate = true
            val handlerThread = HandlerThread("p2p_conference_worker")
            handlerThread.start()
            mNonUIHandler = object : Handler(handlerThread.looper) {
                override fun handleMessage(msg: Message) {
                    // Only message 0 is handled; it is sent from the permission success callback
                    // and opens the P2P socket, passing the first virtual background entry or null
                    // when there is none.
                    if (msg.what == 0) {
                        webRtcManager.createWebSocketConnection(
                            conferenceParameter,
                            "P2P",
                            peerUserId,
                            virtualBackgroundUrl = conferenceParameter.virtualBackground?.firstOrNull()
                        )
                    }
                }
            }
            workerThread = handlerThread
            uiHandler = P2pConferenceHandler(this)
            mEglBase = WebRtcEngine.createEglBase()
            webRtcManager.setOperationCallback(this)
            (requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager).apply {
                systemAudioManager = this
                mode = AudioManager.MODE_IN_COMMUNICATION
                isSpeakerphoneOn = true
            }
        } ?: popBackStack(parentFragmentManager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.log(TAG, "onCreateView")
        // binding stays non-null from here until onDestroyView, which is what the many binding!!
        // calls rely on.
        binding = FragmentP2pConferenceBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onStart() {
        LogUtil.log(TAG, "onStart")
        super.onStart()
        // Skipped on the first start; after a stop, the camera is re-checked with the application
        // context, re-enabled only if enableCamera is set, and the main remote peer's video is
        // resumed on its channel.
        if (isStopped) {
            val context = requireContext().applicationContext
            webRtcManager.checkCamera(context)
            if (enableCamera) {
                setCameraEnabled(true)
            }
            isStopped = false
            val remotePeerInfo = webRtcManager.mainRemotePeerInfo
            if (remotePeerInfo != null) {
                webRtcManager.resumeVideo(remotePeerInfo.channel)
            }
        }
        // Every start drops all pending UI messages and callbacks, including ones queued while the
        // fragment was in the background.
        uiHandler?.removeCallbacksAndMessages(null)
        activity?.apply {
            hideBottomNav(this)
            // Orientation is left unspecified so the screen may rotate; onConfigurationChanged
            // then re-lays out the renderers.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // Returns early when onCreate bailed out, so no renderer, listener or permission request
        // is set up.
        if (!::mEglBase.isInitialized) return
        view.keepScreenOn = true

        ViewCompat.setOnApplyWindowInsetsListener(binding!!.toolContainer, FragmentCallbackDispatcher(1))
        ViewCompat.setOnApplyWindowInsetsListener(
            binding!!.smallArea,
            P2pConferenceWindowListener(this)
        )

        // Both renderers share the fragment's EGL context; the big one draws under the small one,
        // and only the small one reports resolution changes.
        binding!!.bigViewRender.apply {
            init(mEglBase.eglBaseContext, rendererEvents)
            setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
            setZOrderMediaOverlay(false)
        }
        // setZOrderMediaOverlay(true) puts the small surface above the big surface so the
        // picture-in-picture stays visible.
        binding!!.smallViewRender.apply {
            init(mEglBase.eglBaseContext, smallRendererEvents)
            setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
            setZOrderMediaOverlay(true)
        }

        // Each control gets a dispatcher holding this fragment and an integer code that tells the
        // dispatcher which action it stands for.
        binding!!.infoBtn.setOnClickListener(P2pConferenceClickListener(this, 0))
        binding!!.btnVirtualBg.apply {
            // The virtual background toggle is shown only when the conference parameter carries a
            // virtual background.
            visibility =
                if (conferenceParameter.hasVirtualBackground()) View.VISIBLE else View.GONE
        }
        binding!!.btnVirtualBg.setOnCheckedChangeListener(CheckChangeDispatcher(this, 10))
        binding!!.hangupCall.setOnClickListener(P2pConferenceClickListener(this, 1))
        binding!!.camera.setOnClickListener(P2pConferenceClickListener(this, 2))
        binding!!.microPhone.setOnClickListener(P2pConferenceClickListener(this, 3))
        binding!!.switchCamera.setOnClickListener(P2pConferenceClickListener(this, 4))
        binding!!.btnBluetooth.setOnClickListener(P2pConferenceClickListener(this, 5))

        // Drag handling on the root view uses the small area as its handle; enableTouchTimer is
        // switched off right after construction.
        touchMoveGesture = TouchMoveGesture(
            binding!!.root,
            3000,
            P2pConferenceCallback(this, 1)
        ).apply {
            setHandleViews(binding!!.smallArea)
            enableTouchTimer = false
        }

        val sdkInt = Build.VERSION.SDK_INT
        // From Android 12 (API 31, S) BLUETOOTH_CONNECT is a runtime permission, so it joins
        // audio, camera and phone state only on those versions.
        val permissions: Array<String> = if (sdkInt >= Build.VERSION_CODES.S) {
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

        // Holds BLUETOOTH_CONNECT on S and later and stays empty below S.
        val tipsPermissions: ArrayList<Any?> = ArrayList()
        if (sdkInt >= Build.VERSION_CODES.S) {
            tipsPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        }

        // The tip text is chosen by the same API check, and every requested permission below maps
        // to that single text.
        val permissionTipStr = if (sdkInt >= Build.VERSION_CODES.S) {
            getString(R.string.permission_conference_tip)
        } else {
            getString(R.string.permission_conference_tip_below_s)
        }
        val fragmentActivity = requireActivity()
        val permissionTipMap: HashMap<String?, Any?> =
            HashMap()
        for (permission in permissions) {
            permissionTipMap[permission] = permissionTipStr
        }
        (fragmentActivity as? BaseActivity)?.permissionHelper?.let { permissionHelper ->
            PermissionRequester.requestPermissions(permissionHelper,
                fragmentActivity,
                permissions,
                tipsPermissions,
                permissionTipMap,
                object : ListRequestListener {
                    // Creates the audio manager, shows the Bluetooth button only when a headset is
                    // already connected, and starts listening for phone calls; message 0 is sent
                    // even if the context is gone.
                    override fun onRequestSuccess(
                        permissions: List<String>,
                        isFromUserAgree: Boolean
                    ) {
                        context?.let { context ->
                            webRtcAudioManager = WebRtcAudioManager(context)
                            webRtcAudioManager?.setAudioChangeListener(
                                P2pConferenceWindowListener(this@P2pConferenceFragment)
                            )
                            if (webRtcAudioManager?.isBluetoothHeadsetConnected() == true) {
                                binding!!.btnBluetooth.visibility = View.VISIBLE
                            } else {
                                binding!!.btnBluetooth.visibility = View.GONE
                            }
                            val telephonyManager =
                                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
                        }
                        mNonUIHandler?.sendEmptyMessage(0)
                    }

                    // Any denied permission ends the conference.
                    override fun onRequestFailed(failedList: List<String>) {
                        exitConference()
                    }

                    // Being sent to the system settings also ends the conference instead of
                    // waiting for the user to return.
                    override fun onGotoSetPermission() {
                        exitConference()
                    }
                })
        }
    }

    /** The renderers take their new size after a rotation. */
    private fun updateOrientationChange() {
        binding?.smallViewRender?.requestLayout()
        binding?.bigViewRender?.requestLayout()
    }

    /** The local camera starts once the main connection exists. */
    private fun startCaptureMainLocalVideo() {
        webRtcManager.startCapture()
    }

    /**
     * Both orientations wait 300 ms on the main looper and then re-lay out inside lifecycleScope,
     * which runs nothing once the lifecycle is destroyed; updateOrientationChange also null-checks
     * binding.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                LogUtil.log(TAG, "screen landscape")
                Handler(Looper.getMainLooper()).postDelayed({
                    lifecycleScope.launch { updateOrientationChange() }
                }, 300)
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                LogUtil.log(TAG, "screen portrait")
                Handler(Looper.getMainLooper()).postDelayed({
                    lifecycleScope.launch { updateOrientationChange() }
                }, 300)
            }
        }
    }

    /**
     * Mirrors onStart: the camera goes off only if enableCamera is set, isStopped is raised, and
     * the main remote peer's video is paused by channel.
     */
    override fun onStop() {
        LogUtil.log(TAG, "onStop")
        super.onStop()
        if (enableCamera) {
            setCameraEnabled(false)
        }
        isStopped = true
        val remotePeerInfo = webRtcManager.mainRemotePeerInfo
        if (remotePeerInfo != null) {
            webRtcManager.pauseVideo(remotePeerInfo.channel)
        }
    }

    /**
     * Releases both renderers while binding is still set, stops the call-state listener, frees
     * audio and gesture helpers, and clears binding before calling super.
     */
    override fun onDestroyView() {
        LogUtil.log(TAG, "onDestroyView")
        binding!!.smallViewRender.release()
        binding!!.bigViewRender.release()
        val telephonyManager =
            context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        webRtcAudioManager?.destroy()
        webRtcAudioManager = null
        touchMoveGesture?.release()
        touchMoveGesture = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Teardown order: the worker stops first so no new socket work starts, UI messages are
     * dropped, the manager is released before its callback is cleared, and EGL is released after
     * onDestroyView has already freed the renderers.
     */
    override fun onDestroy() {
        LogUtil.log(TAG, "onDestroy")
        mNonUIHandler?.removeCallbacksAndMessages(null)
        workerThread?.quit()

        uiHandler?.removeCallbacksAndMessages(null)
        uiHandler = null

        webRtcManager.release(requireContext())
        webRtcManager.setOperationCallback(null)

        if (::mEglBase.isInitialized) mEglBase.release()
        // Restores system audio that onCreate switched to communication mode, and clears the flag
        // it raised.
        systemAudioManager?.abandonAudioFocus(null)
        systemAudioManager?.mode = AudioManager.MODE_NORMAL
        DynamicData.isConferenceOnCreate = false
        super.onDestroy()
    }

    /**
     * Closes the connection, then finishes the whole activity if the screen is stopped, for
     * example when a phone call arrives in the background; otherwise it pops only this fragment.
     */
    fun exitConference() {
        webRtcManager.closeConnection()
        if (isStopped) {
            activity?.finish()
        } else {
            popBackStack(parentFragmentManager)
        }
    }

    /**
     * Always returns true, so back is consumed even when there is no context to show the confirm
     * dialog; only the positive button exits.
     */
    override fun onBackPressed(): Boolean {
        LogUtil.log(TAG, "onBackPressed")
        context?.apply {
            DialogHelper.createBuilder(this, false)
                .setTitle(getString(R.string.conference))
                .setMessage(getString(R.string.exit_conference_confirm))
                .setPositiveButton(getString(R.string.confirm)) { _, _ ->
                    exitConference()
                }
                .setNegativeButton(getString(R.string.cancel), null)
                .create()
                .show()
        }
        return true
    }

    /**
     * Switches the local camera through the manager and swaps the camera button icon to match.
     */
    internal fun setCameraEnabled(enabled: Boolean) {
        webRtcManager.setEnableCameraForP2pConference(enabled)
        binding!!.camera.setImageResource(
            if (enabled) R.drawable.but_video_on else R.drawable.but_video_off
        )
    }

    /**
     * Finds which renderer a peer is bound to: with no peer, the small view if unbound, else the
     * big one; with a peer, the renderer whose peerInfo equals it, small first. For example, small
     * bound to A and big bound to B, asking for C returns null.
     */
    internal fun getViewRenderByPeerInfo(peerInfo: PeerInfo?): CustomSurfaceViewRenderer? {
        if (!isAdded) {
            return null
        }
        if (peerInfo == null) {
            // 沒有指定對端時，優先使用尚未綁定的小畫面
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
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            .requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    /**
     * Binds a peer to a renderer and sets the overlay for it: null peer shows the waiting text, a
     * peer with camera on hides all overlays, and a peer with camera off shows the camera-closed
     * hint over a black background and hides the renderer surface.
     */
    internal fun updatePeerUI(peerInfo: PeerInfo?, renderer: CustomSurfaceViewRenderer?) {
        if (renderer == null || !isAdded || binding == null) {
            return
        }
        val context = context ?: return
        val waitRemoteJoinVisibility: Int
        val cameraCloseVisibility: Int
        val smallCameraCloseVisibility: Int
        val alertBackgroundColor: Int
        if (peerInfo == null) {
            waitRemoteJoinVisibility = View.VISIBLE
            cameraCloseVisibility = View.GONE
            smallCameraCloseVisibility = View.GONE
            alertBackgroundColor = Color.TRANSPARENT
        } else if (peerInfo.isCameraEnable) {
            waitRemoteJoinVisibility = View.GONE
            cameraCloseVisibility = View.GONE
            smallCameraCloseVisibility = View.GONE
            alertBackgroundColor = Color.TRANSPARENT
        } else {
            waitRemoteJoinVisibility = View.GONE
            cameraCloseVisibility = View.VISIBLE
            smallCameraCloseVisibility = View.VISIBLE
            alertBackgroundColor = ContextCompat.getColor(context, R.color.black)
        }
        // The binding made here is what getViewRenderByPeerInfo and onPeerJoin later compare
        // against to pick a free renderer.
        renderer.peerInfo = peerInfo
        if (peerInfo != null) {
            // Screen shares are fitted whole, while camera video fills and crops the view.
            renderer.setScalingType(
                if (peerInfo.isShare) RendererCommon.ScalingType.SCALE_ASPECT_FIT
                else RendererCommon.ScalingType.SCALE_ASPECT_FILL
            )
        }
            // Only the big view has the waiting text and a hint that names whose camera is off;
            // either branch clears both renderers' last image.
            when (renderer.id) {
                R.id.bigViewRender -> {
                    binding!!.bigTextWaitRemoteJoin.visibility = waitRemoteJoinVisibility
                    binding!!.bigTextCameraClose.visibility = cameraCloseVisibility
                    if (peerInfo?.isLocal == true) {
                        binding!!.bigTextCameraClose.setText(R.string.camera_close)
                    } else {
                        binding!!.bigTextCameraClose.setText(R.string.friend_camera_close)
                    }
                    binding!!.bigAlertArea.setBackgroundColor(alertBackgroundColor)
                    binding!!.bigViewRender.visibility =
                        if (peerInfo?.isCameraEnable == true) View.VISIBLE else View.GONE
                    binding!!.bigViewRender.clearImage()
                    binding!!.smallViewRender.clearImage()
                }

                R.id.smallViewRender -> {
                    binding!!.smallIconCameraClose.visibility = smallCameraCloseVisibility
                    binding!!.smallAlertArea.setBackgroundColor(alertBackgroundColor)
                    binding!!.smallViewRender.visibility =
                        if (peerInfo?.isCameraEnable == true) View.VISIBLE else View.GONE
                    binding!!.bigViewRender.clearImage()
                    binding!!.smallViewRender.clearImage()
                }
            }
    }

    /**
     * Called once the socket from message 0 connects; it builds the ongoing-call notification and
     * creates the main peer connection with the small renderer as the local view, then starts
     * capture on the main thread only if creation succeeded.
     */
    override fun onWebSocketConnect() {
        LogUtil.log(TAG, "onWebSocketConnect")
        val userId = AppPreferences2.userId
        val nickname = AppPreferences2.nickname
        context?.apply {
            val builder =
                NotificationHelper
                    .buildCallNotification(
                        this,
                        MessagePlus::class.java,
                        getString(R.string.conference_in_progress)
                    )
            val connectSuccess = webRtcManager.createMainPeerConnection(
                this,
                mEglBase,
                userId,
                nickname,
                true,
                false,
                binding!!.smallViewRender,
                builder.build()
            )
            if (connectSuccess) {
                lifecycleScope.launch(Dispatchers.Main) {
                    startCaptureMainLocalVideo()
                }
            }
        }
    }

    override fun onRoomInfoChange() {

    }

    /**
     * Peer state changes are not applied here but posted to uiHandler as message 1.
     */
    override fun onPeerInfoChange(peerInfo: PeerInfo) {
        LogUtil.log(TAG, "onPeerInfoChange $peerInfo")
        uiHandler?.obtainMessage(1, peerInfo)?.sendToTarget()
    }

    /**
     * Any message still pending is removed first, so only the newest text is queued; id and level
     * are only logged.
     */
    override fun onMessage(id: String, message: String, level: String) {
        LogUtil.log(TAG, "onMessage $id $message $level")
        uiHandler?.let { handler ->
            if (handler.hasMessages(2)) {
                handler.removeMessages(2)
            }
            handler.obtainMessage(2, message).sendToTarget()
        }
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

    /**
     * Cause "16" is posted as message 6 with no payload; any other cause is turned into readable
     * text by the manager and posted as message 4.
     */
    override fun onRelease(cause: String) {
        LogUtil.log(TAG, "onRelease")
        if ("16" == cause) {
            Message.obtain(uiHandler, 6)
                .sendToTarget()
        } else {
            val reason = webRtcManager.getReleaseCauseMessage(requireContext(), cause)
            Message.obtain(uiHandler, 4, reason).sendToTarget()
        }
    }

    /**
     * Records the joining peer as the main remote peer and gives it the small renderer if free,
     * otherwise the big one; with both taken, the previous renderer stays assigned.
     */
    override fun onPeerJoin(peerChannel: String, userId: String, nickname: String, role: String) {
        LogUtil.log(TAG, "onPeerJoin $peerChannel $userId $role")
        webRtcManager.setMainRemotePeerInfo(peerChannel, userId, nickname)
        val renderView = if (binding!!.smallViewRender.peerInfo == null) {
            binding!!.smallViewRender
        } else if (binding!!.bigViewRender.peerInfo == null) {
            binding!!.bigViewRender
        } else {
            null
        }

        if (renderView != null) {
            webRtcManager.setMainRemoteViewRenderer(renderView)
        }
        // The peer info looked up by channel is posted as message 1 so the UI thread can update
        // its overlay.
        val peerInfo = webRtcManager.getPeerInfo(peerChannel)
        uiHandler?.obtainMessage(1, peerInfo)?.sendToTarget()

        // Queries the remote record file on a separate thread using peerUserId from the arguments,
        // not the userId passed in; the result's index 0 is the remark and index 1 the file, and
        // nothing is stored when it is null.
        val getPeerDataThread = object : Thread("getPeerDataThread") {
            override fun run() {
                val result = ConferenceOperationHelper.getInstance()
                    .queryRemoteRecordFile(context, conferenceParameter.roomId, peerUserId)
                if (result != null) {
                    val recordFileRemark = result[0]
                    val recordFile = result[1]
                    webRtcManager.conferenceInfo
                        ?.setRemoteInfo(peerUserId, recordFile, recordFileRemark)
                }
            }
        }
        getPeerDataThread.start()
    }

    /**
     * Drops the main remote peer and posts a null peer as message 1, which is the waiting-for-peer
     * case in updatePeerUI.
     */
    override fun onPeerLeave(peerChannel: String, userId: String, role: String) {
        LogUtil.log(TAG, "onPeerLeave $peerChannel $userId $role")
        webRtcManager.removeMainRemotePeerInfo()
        uiHandler?.obtainMessage(1, null as PeerInfo?)?.sendToTarget()
    }

    override fun onAddVideo(
        peerChannel: String,
        virtualChannel: String,
        userId: String,
        nickName: String,
        role: String,
        sdp: SessionDescription
    ) {
        LogUtil.log(TAG, "onAddVideo $peerChannel $virtualChannel $userId $nickName")
    }

    override fun onDelVideo(peerChannel: String) {
        LogUtil.log(TAG, "onDelVideo $peerChannel")
    }

    override fun onShowVideo(
        peerChannel: String,
        userId: String,
        nickname: String,
        role: String
    ) {
        LogUtil.log(TAG, "onShowVideo $peerChannel $userId $nickname")
    }

    override fun onHideVideo(peerChannel: String) {
        LogUtil.log(TAG, "onHideVideo $peerChannel")
    }

    /**
     * Unknown channels are ignored; otherwise the share flag is stored on the peer and reposted,
     * which lets updatePeerUI switch between fit and fill.
     */
    override fun onP2pScreenShareChange(peerChannel: String, isScreenShare: Boolean) {
        val peerInfo = webRtcManager.getPeerInfo(peerChannel)
        if (peerInfo != null) {
            peerInfo.isShare = isScreenShare
            uiHandler?.obtainMessage(1, peerInfo)?.sendToTarget()
        }
    }

    override fun onConferenceRecord(isSuccess: Boolean) {
    }

    /**
     * A lost socket is reported as a server error through the same end-reason message (4) as
     * onRelease.
     */
    override fun onWebSocketDisConnect() {
        LogUtil.log(TAG, "onWebSocketDisConnect")
        val reason = getString(R.string.serverError)
        uiHandler?.obtainMessage(4, reason)?.sendToTarget()
    }

    /**
     * Copies the record remark from the arguments into the conference info once a peer connection
     * exists.
     */
    override fun onPeerConnectionCreated(channel: String) {
        LogUtil.log(TAG, "onPeerConnectionCreated $channel")
        webRtcManager.conferenceInfo?.apply {
            recordFileRemark = conferenceParameter.recordFileRemark
        }
    }

    /**
     * Big-renderer events are received but ignored.
     */
    private val rendererEvents = object : RendererCommon.RendererEvents{
        override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
        }

        override fun onFirstFrameRendered() {
        }
    }
    private val smallRendererEvents = object : RendererCommon.RendererEvents{
        // Only strictly wider frames count as landscape: 1280x720 posts arg1 0 with "1280:720",
        // while 720x1280 or 640x640 post arg1 1.
        override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
            // arg1：0 橫向、1 直向
            uiHandler?.obtainMessage(
                5,
                if (videoWidth > videoHeight) 0 else 1,
                0,
                "$videoWidth:$videoHeight"
            )?.sendToTarget()
        }

        override fun onFirstFrameRendered() {
        }
    }
}
