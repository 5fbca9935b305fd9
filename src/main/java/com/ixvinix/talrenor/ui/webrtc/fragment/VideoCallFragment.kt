/*
 * Runs a one-to-one video call screen. After reading its arguments it requests audio, camera and
 * phone-state permissions, plus Bluetooth on Android 12 and later. Once they are granted it tells
 * a worker thread to create the room (caller) or join it (callee). Both ConferenceApiCallback
 * success results reach the worker as message 3, which opens the WebRtcManager web socket;
 * onWebSocketConnect then builds the main peer connection with bigViewRender.
 * WebRtcOperationCallback events are turned into numbered messages for VideoCallHandler. Lifecycle
 * methods pause camera and remote video on stop, restore them on start, and release renderers,
 * threads, audio focus and the engine on destroy.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcEngine
import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Vibrator
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import com.talrenor.R
import com.talrenor.databinding.FragmentVideoCallBinding
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.webrtc.activity.VideoCallActivity
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceApiCallback
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceOperationHelper
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.component.CustomSurfaceViewRenderer
import com.ixvinix.talrenor.ui.webrtc.component.TouchMoveGesture
import com.ixvinix.talrenor.ui.webrtc.component.WebRtcAudioManager
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcManager
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcOperationCallback
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo
import callbacks.ListRequestListener
import app.chat.Member
import backpress.BackPressHandler
import app.webrtc.listener.VideoCallDialogClickListener
import app.webrtc.listener.VideoCallEventHandler
import app.webrtc.listener.VideoCallInsetsAndAudioListener
import app.webrtc.listener.FragmentCallbackDispatcher
import app.webrtc.listener.VideoCallClickListener
import app.webrtc.listener.AudioFocusChangeListener
import app.webrtc.listener.VideoCallHandler
import app.util.getVibrator
import app.util.hideBottomNav
import app.util.popFragment
import app.notification.NotificationHelper
import app.account.MemberManager
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SessionDescription
import java.util.ArrayList
import java.util.HashMap

/**
 * Serves as WebRtcManager's operation callback, attached in onCreate and detached in onDestroy,
 * and as a back-press handler. Its internal and public members are exposed so that helpers built
 * with this fragment, such as the permission listeners, can reach them.
 */
class VideoCallFragment : Fragment(), WebRtcOperationCallback, BackPressHandler {

    /**
     * Keys of the argument bundle read in onCreate. If the bundle is missing, onCreate sets
     * nothing up and calls finishCall.
     */
    companion object {
        const val BUNDLE_KEY_IS_CALLER = "bundle_key_is_caller"
        const val BUNDLE_KEY_EA_USER_ID = "bundle_key_ea_user_id"
        const val BUNDLE_KEY_PEER_USER_ID = "bundle_key_peer_user_id"
        const val BUNDLE_KEY_ROOM_ID = "bundle_key_room_id"
        const val BUNDLE_KEY_SERVER_DOMAIN = "bundle_key_server_domain"
    }

    /**
     * Worker thread started in onCreate. nonUIHandler runs on its looper, so room creation,
     * joining, web socket setup and the member lookup stay off the main thread. It is quit in
     * onDestroy.
     */
    private var handlerThread: HandlerThread? = null
    private var nonUIHandler: Handler? = null
    /**
     * VideoCallHandler bound to this fragment. It is created in onCreate and cleared in onDestroy
     * after its queue is emptied, so the later ?. sends do nothing.
     */
    private var uiHandler: VideoCallHandler? = null

    /**
     * Chooses between creating the room (true) and joining it (false) once permissions pass. It
     * also decides which answer buttons start disabled or hidden.
     */
    internal var isCaller: Boolean = false
    /**
     * Set true in onPeerJoin. updateCallControls switches between the pre-connect layout and the
     * in-call layout on this flag.
     */
    internal var isPeerConnected: Boolean = false
    internal var peerUserId: String? = null
    internal var eaUserId: String? = null
    private var roomId: String? = null
    private var serverDomain: String? = null
    /**
     * One EGL context shared by both renderers. It is initialized only when arguments exist, which
     * is why onViewCreated and onDestroy check isInitialized before using it.
     */
    private lateinit var mEglBase: EglBase
    internal var audioManager: AudioManager? = null
    /**
     * Created only after the permission request succeeds, so it is null before then.
     * updateCallControls reads it to decide whether to show the Bluetooth button, and
     * onDestroyView destroys it.
     */
    internal var webRtcAudioManager: WebRtcAudioManager? = null
    /**
     * True from onStop until the next onStart. While it is set, finishCall finishes the whole
     * activity instead of popping the fragment. onStart restores the camera and remote video only
     * when it is set.
     */
    private var isStopped = false
    /**
     * Kept so that onDestroy can abandon the same request. It is reset to null only when
     * abandoning it is granted.
     */
    private var audioFocusRequest: AudioFocusRequestCompat? = null
    /**
     * Created in onCreate and used for the ringback tone. stopRingtoneAndVibration releases it and
     * sets it to null.
     */
    internal var mediaPlayer: MediaPlayer? = null
    internal var vibrator: Vibrator? = null
    internal var callInfo: Member? = null

    internal var touchMoveGesture: TouchMoveGesture? = null

    /**
     * Non-null only between onCreateView and onDestroyView. Most methods dereference it with !!,
     * so they rely on the view existing when they run.
     */
    var binding: FragmentVideoCallBinding? = null
    internal val _binding get() = binding
    /**
     * Lets callers check that the view exists before touching bindings.
     */
    internal val isViewCreated get() = binding != null
    /**
     * When true, onStop turns the local camera off and onStart turns it back on.
     * CloseCameraPermissionListener sets it to false, so a call answered with the camera off stays
     * off across background and foreground.
     */
    var cameraAutoOn = true
    internal var cameraEnabledDefault = true
    /**
     * Created together with the fragment, so it is never null. It is released in onDestroy.
     */
    val webRtcManager = WebRtcManager()

    /**
     * Registered only after permissions are granted and unregistered in onDestroyView. Ringing and
     * off-hook states both end the video call through waitingCall. The idle state is ignored.
     */
    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            when (state) {
                TelephonyManager.CALL_STATE_RINGING -> {
                    waitingCall()
                }
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    waitingCall()
                }
            }
        }
    }

    /**
     * When hosted by MessagePlus, it pops this fragment, or finishes the activity if the fragment
     * is stopped (isStopped). Any other host activity is finished. A null activity is skipped.
     */
    fun finishCall() {
        if (activity is MessagePlus) {
            if (isStopped) {
                requireActivity().finish()
            } else {
                parentFragmentManager.popFragment()
            }
        } else {
            activity?.finish()
        }
    }

    /**
     * Stops the player only if it is playing, then always releases it and sets it to null. A
     * second call finds mediaPlayer null and only cancels the vibration. After this,
     * startCallerRinging has no player to use.
     */
    fun stopRingtoneAndVibration() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.stop()
        }
        mediaPlayer?.release()
        mediaPlayer = null
        vibrator?.cancel()
    }

    /**
     * Passes close code "16". onRelease does not turn that code into an error text; it posts
     * message 9 for it instead.
     */
    fun hangUpCall() {
        webRtcManager.closeConnection("16")
        finishCall()
    }

    // Ends the video call when a phone call comes in or is started
    fun waitingCall() {
        // Closes with its own code "23" before leaving the screen. This distinguishes it from the
        // user hang-up in hangUpCall.
        webRtcManager.closeConnection("23")
        finishCall()
    }

    /**
     * Requests transient audio focus for speech in voice communication. The request is stored even
     * when audioManager is null, so onDestroy can abandon it. The result is only logged, so a
     * failed or delayed grant does not stop the call.
     */
    fun requestAudioFocus() {
        audioFocusRequest = AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            .setAudioAttributes(
                AudioAttributesCompat.Builder()
                    .setUsage(AudioAttributesCompat.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributesCompat.CONTENT_TYPE_SPEECH)
                    .build()
            )
            .setOnAudioFocusChangeListener(AudioFocusChangeListener(0))
            .build()
        // Copied into a local variable so the null check holds for the call below.
        val manager = audioManager
        if (manager != null && audioFocusRequest != null) {
            when (AudioManagerCompat.requestAudioFocus(manager, audioFocusRequest!!)) {
                AudioManager.AUDIOFOCUS_REQUEST_FAILED -> {
                    LogUtil.i(VideoCallFragment::class.java.simpleName, "audio focus request failed")
                }
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                    LogUtil.i(VideoCallFragment::class.java.simpleName, " audio focus request granted")
                }
                AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                    LogUtil.i(VideoCallFragment::class.java.simpleName, "  audio focus request delayed")
                }
            }
        }
    }

    /**
     * Plays the looping ringback resource on the media stream with the audio mode set to normal.
     * It runs only while audioManager and the player created in onCreate exist. A MediaPlayer
     * accepts setDataSource only in its idle state, so a second call on the same player fails
     * there. Any exception is caught and ignored, and the call goes on without ringback.
     */
    fun startCallerRinging() {
        try {
            audioManager?.let { manager ->
                manager.mode = AudioManager.MODE_NORMAL
                // android.resource URI that points at this package's own raw ringback file, in the
                // form setDataSource(Context, Uri) accepts.
                val uri = Uri.parse(
                    "android.resource://" + requireContext().packageName + "/" + R.raw.ringback
                )
                mediaPlayer?.let { player ->
                    player.setDataSource(requireContext(), uri)
                    player.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    )
                    player.isLooping = true
                    player.prepare()
                    player.start()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the renderer whose current peerInfo equals info, checking the small view first. It
     * returns null when the fragment is not added, there is no view, info is null, or neither
     * renderer shows that peer.
     */
    fun getViewRenderByPeerInfo(info: PeerInfo?): CustomSurfaceViewRenderer? {
        var renderer: CustomSurfaceViewRenderer? = null
        if (isAdded && binding != null && info != null) {
            if (info == binding!!.smallViewRender.peerInfo) {
                renderer = binding!!.smallViewRender
            }
            if (renderer == null && info == binding!!.bigViewRender.peerInfo) {
                return binding!!.bigViewRender
            }
        }
        return renderer
    }

    /**
     * Binds a peer to a renderer and redraws its camera-off overlay. With the camera off, the
     * renderer is hidden and a black alert area with a text or icon is shown. Screen shares use
     * aspect-fit so the whole screen fits; camera video uses aspect-fill. A renderer that is
     * neither of the two only gets peerInfo and scaling.
     */
    fun updatePeerUI(info: PeerInfo?, renderer: CustomSurfaceViewRenderer?) {
        if (renderer != null && isAdded && binding != null && info != null) {
            val alertVisibility: Int
            val alertColor: Int
            if (info.isCameraEnable) {
                alertVisibility = View.GONE
                alertColor = Color.TRANSPARENT
            } else {
                alertColor = ContextCompat.getColor(requireContext(), R.color.black)
                alertVisibility = View.VISIBLE
            }
            renderer.peerInfo = info
            renderer.setScalingType(
                if (info.isShare) RendererCommon.ScalingType.SCALE_ASPECT_FIT
                else RendererCommon.ScalingType.SCALE_ASPECT_FILL
            )
            val rendererId = renderer.id
            // Only the big view has a text label, and it says whether the closed camera is the
            // local one or the friend's. Both renderers are cleared whichever one was updated.
            if (rendererId == R.id.bigViewRender) {
                binding!!.bigTextCameraClose.visibility = alertVisibility
                if (info.isLocal) {
                    binding!!.bigTextCameraClose.setText(R.string.camera_close)
                } else {
                    binding!!.bigTextCameraClose.setText(R.string.friend_camera_close)
                }
                binding!!.bigAlertArea.setBackgroundColor(alertColor)
                binding!!.bigViewRender.visibility = if (info.isCameraEnable) View.VISIBLE else View.GONE
                binding!!.bigViewRender.clearImage()
                binding!!.smallViewRender.clearImage()
            } else if (rendererId == R.id.smallViewRender) {
                binding!!.smallIconCameraClose.visibility = alertVisibility
                binding!!.smallAlertArea.setBackgroundColor(alertColor)
                binding!!.smallViewRender.visibility = if (info.isCameraEnable) View.VISIBLE else View.GONE
                binding!!.bigViewRender.clearImage()
                binding!!.smallViewRender.clearImage()
            }
        }
    }

    private val apiCallback = object : ConferenceApiCallback {
        override fun createWebRtcSuccess(userId: String, parameter: ConferenceParameter) {
            LogUtil.e("createWebRtcSuccess $userId $parameter")
            // This method and startWebRtc both post message 3 with the parameter to the worker
            // thread, which opens the WebRtcManager web socket.
            Message.obtain(nonUIHandler, 3, parameter).sendToTarget()
        }

        override fun startWebRtc(parameter: ConferenceParameter) {
            LogUtil.e("startWebRtc $parameter")
            Message.obtain(nonUIHandler, 3, parameter).sendToTarget()
        }

        override fun operationSuccess() {
        }

        override fun operationFail(code: String, text: String) {
            LogUtil.e("operationFail $code $text")
            // Code "45" goes to the UI handler as message 9 with no text. Every other failure is
            // sent as message 4 carrying the returned text.
            if ("45" == code) {
                Message.obtain(uiHandler, 9).sendToTarget()
            } else {
                Message.obtain(uiHandler, 4, text).sendToTarget()
            }
        }
    }

    /**
     * Events from the big renderer are ignored. Only the small renderer reports resolution
     * changes.
     */
    private val rendererEvents = object : RendererCommon.RendererEvents {
        override fun onFirstFrameRendered() {
        }

        override fun onFrameResolutionChanged(width: Int, height: Int, rotation: Int) {
        }
    }

    private val smallRendererEvents = object : RendererCommon.RendererEvents {
        override fun onFirstFrameRendered() {
        }

        override fun onFrameResolutionChanged(width: Int, height: Int, rotation: Int) {
            // Posts message 6 with arg1 0 for landscape frames (width > height) and 1 otherwise,
            // together with a "width:height" string. For example, 1280x720 gives arg1 0 and
            // "1280:720", while a square 480x480 gives arg1 1.
            uiHandler?.obtainMessage(
                6,
                if (width > height) 0 else 1,
                0,
                "$width:$height"
            )?.sendToTarget()
        }
    }

    /**
     * Without arguments nothing is set up and finishCall runs. mEglBase then stays uninitialized
     * and both handlers stay null, which onViewCreated and onDestroy check for.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.f(
            VideoCallFragment::class.java.simpleName, "onCreate"
        )
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            isCaller = bundle.getBoolean(BUNDLE_KEY_IS_CALLER)
            eaUserId = bundle.getString(BUNDLE_KEY_EA_USER_ID)
            peerUserId = bundle.getString(BUNDLE_KEY_PEER_USER_ID)
            roomId = bundle.getString(BUNDLE_KEY_ROOM_ID)
            serverDomain = bundle.getString(BUNDLE_KEY_SERVER_DOMAIN)
            // Global flag raised for the lifetime of this fragment and cleared in onDestroy.
            DynamicData.isConferenceOnCreate = true
            handlerThread = HandlerThread("video_call_worker")
            handlerThread?.run {
                // The thread must be started before its looper is read for nonUIHandler.
                start()
                nonUIHandler = object : Handler(looper) {
                    override fun handleMessage(msg: Message) {
                        when (msg.what) {
                            // Message 1, sent when isCaller is true: creates a room for this user
                            // and the peer.
                            1 -> {
                                ConferenceOperationHelper.getInstance().createWebRtcRoom(
                                    requireContext(), eaUserId, null, peerUserId,
                                    null, roomId, "VideoCall", null
                                )
                            }
                            // Message 2, sent for the callee: joins the room given by roomId on
                            // serverDomain.
                            2 -> {
                                ConferenceOperationHelper.getInstance().joinWebRtcRoom(
                                    requireContext(), roomId, eaUserId,
                                    "VideoCall", null, serverDomain
                                )
                            }
                            3 -> {
                                val parameter: ConferenceParameter = msg.obj as ConferenceParameter
                                // A missing module falls back to "knock1". When the parameter
                                // lists virtual backgrounds, one is picked at random; the result
                                // is null for a null or empty list.
                                val module = parameter.module ?: "knock1"
                                parameter.hasVirtualBackground()
                                webRtcManager.createWebSocketConnection(
                                    parameter, module, peerUserId,
                                    virtualBackgroundUrl = parameter.virtualBackground?.randomOrNull()
                                )
                            }
                            4 -> {
                                // Looks up the peer's member record off the main thread. If a
                                // record is found, its display name goes to the UI handler as
                                // message 1; otherwise callInfo stays null.
                                callInfo = MemberManager.getInstance().getMemberByUserId2(requireContext(), peerUserId)
                                if (callInfo != null) {
                                    uiHandler?.obtainMessage(1, callInfo!!.displayName)?.sendToTarget()
                                }
                            }
                        }
                    }
                }
            }
            // The EGL base, the UI handler and both callbacks are created only on the arguments
            // path. Registering apiCallback here pairs with the unregister in onDestroy.
            mEglBase = WebRtcEngine.createEglBase()
            uiHandler = VideoCallHandler(this)
            webRtcManager.operationCallback = this
            ConferenceOperationHelper.getInstance()
                .registerConferenceApiCallback(apiCallback)
            mediaPlayer = MediaPlayer()
            vibrator = activity?.getVibrator()
            // The system audio manager is used later by requestAudioFocus, the ringback and
            // onDestroy.
            audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        } ?: finishCall()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onCreateView")
        // binding becomes non-null here and goes back to null in onDestroyView.
        binding = FragmentVideoCallBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // Skips all view setup when onCreate found no arguments, because the renderers cannot be
        // initialized without the EGL context.
        if (!::mEglBase.isInitialized) return
        // Keeps the screen on and lets the call wake the display and show over the lock screen.
        // onDestroyView undoes the last two.
        view.keepScreenOn = true
        activity?.setTurnScreenOn(true)
        activity?.setShowWhenLocked(true)
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.toolContainer, FragmentCallbackDispatcher(2))
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.smallArea, VideoCallInsetsAndAudioListener(this))
        val scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL
        // Both renderers share the one EGL context. Only the small one is a media overlay, so its
        // surface is drawn above the big one.
        binding!!.bigViewRender.init(mEglBase.eglBaseContext, rendererEvents)
        binding!!.bigViewRender.setScalingType(scalingType)
        binding!!.bigViewRender.setZOrderMediaOverlay(false)
        binding!!.smallViewRender.init(mEglBase.eglBaseContext, smallRendererEvents)
        binding!!.smallViewRender.setScalingType(scalingType)
        binding!!.smallViewRender.setZOrderMediaOverlay(true)
        // Every control uses the same click-listener type and differs only in the index passed in.
        binding!!.infoBtn.setOnClickListener(VideoCallClickListener(this, 0))
        binding!!.hangupCall.setOnClickListener(VideoCallClickListener(this, 1))
        binding!!.answer.setOnClickListener(VideoCallClickListener(this, 2))
        binding!!.closeCameraAnswerBtn.setOnClickListener(VideoCallClickListener(this, 3))
        binding!!.camera.setOnClickListener(VideoCallClickListener(this, 4))
        binding!!.microPhone.setOnClickListener(VideoCallClickListener(this, 5))
        binding!!.switchCamera.setOnClickListener(VideoCallClickListener(this, 6))
        binding!!.btnBluetooth.setOnClickListener(VideoCallClickListener(this, 7))
        // Drag gesture on the root view that moves smallArea. The 3000 value is passed in, but the
        // touch timer is switched off right afterwards.
        touchMoveGesture = TouchMoveGesture(binding!!.root, 3 * 1000, VideoCallEventHandler(this, 1))
        touchMoveGesture?.setHandleViews(binding!!.smallArea)
        touchMoveGesture?.enableTouchTimer = false
        // The callee's answer buttons start disabled, with the mask shown over the camera-off
        // answer button.
        if (!isCaller) {
            binding!!.answer.isEnabled = false
            binding!!.closeCameraAnswerBtn.isEnabled = false
            binding!!.closeCameraAnswerBtnMask.visibility = View.VISIBLE
        }
        binding!!.connectText.visibility = View.VISIBLE
        // No peer is connected yet, so this applies the pre-connect layout. Message 4 then starts
        // the peer name lookup on the worker.
        updateCallControls()
        nonUIHandler?.sendEmptyMessage(4)
        // The call starts only when the permission helper reports success. The audio manager
        // wrapper and the phone-state listener are set up first, then the worker is told to create
        // the room (caller) or join it (callee). A refusal or a settings redirect ends the call.
        val listRequestListener = object : ListRequestListener {

            override fun onRequestSuccess(
                permissions: List<String>,
                isFromUserAgree: Boolean
            ) {
                webRtcAudioManager = WebRtcAudioManager(requireContext())
                webRtcAudioManager?.setAudioChangeListener(VideoCallInsetsAndAudioListener(this@VideoCallFragment))
                val telephonyManager = requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
                if (isCaller) {
                    nonUIHandler?.sendEmptyMessage(1)
                } else {
                    nonUIHandler?.sendEmptyMessage(2)
                }
            }

            override fun onRequestFailed(failedList: List<String>) {
                finishCall()
            }

            override fun onGotoSetPermission() {
                finishCall()
            }
        }
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (S) on. So it is added,
        // both here and to the request array, only on those versions.
        val permissionList = ArrayList<Any?>()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissionList.add(Manifest.permission.BLUETOOTH_CONNECT)
        }
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE)
        } else {
            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)
        }
        // One tip string, chosen by SDK level like the list, is mapped to every requested
        // permission.
        val tip = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getString(R.string.permission_conference_tip)
        } else {
            getString(R.string.permission_conference_tip_below_s)
        }
        val tips = HashMap<String?, Any?>()
        for (permission in permissions) {
            tips[permission] = tip
        }
        val fragmentActivity = requireActivity()
        (fragmentActivity as? BaseActivity)?.permissionHelper?.requestPermissions(fragmentActivity, permissions, permissionList, tips, listRequestListener)
    }

    /**
     * Undoes onViewCreated. It restores lock-screen behaviour, stops phone-state callbacks, and
     * releases both renderers, the audio manager wrapper and the gesture. It then drops binding,
     * which makes isViewCreated false.
     */
    override fun onDestroyView() {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onDestroyView")
        super.onDestroyView()
        activity?.setTurnScreenOn(false)
        activity?.setShowWhenLocked(false)
        val telephonyManager = requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        binding!!.smallViewRender.release()
        binding!!.bigViewRender.release()
        webRtcAudioManager?.destroy()
        webRtcAudioManager = null
        touchMoveGesture?.release()
        touchMoveGesture = null
        binding = null
    }

    override fun onResume() {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onResume")
        super.onResume()
        // Allows free rotation while the call is shown. onConfigurationChanged then lays out
        // smallArea again on each turn.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        requireActivity().hideBottomNav()
    }

    override fun onStart() {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onStart")
        super.onStart()
        // 還原
        if (isStopped) {
            // The camera is checked again before it is turned back on, and only if cameraAutoOn
            // still allows it.
            webRtcManager.checkCamera(requireContext().applicationContext)
            if (cameraAutoOn) {
                setCameraEnabled(true)
            }
            isStopped = false
            // Resumes the remote video that onStop paused, if a main remote peer exists.
            webRtcManager.mainRemotePeerInfo?.let {
                webRtcManager.resumeVideo(it.channel)
            }
        }
    }

    override fun onPause() {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onPause")
        super.onPause()
    }

    /**
     * Mirror of onStart. It turns the camera off only if cameraAutoOn is set, and marks the
     * fragment stopped so finishCall finishes the activity instead of popping. It also pauses the
     * main remote peer's video.
     */
    override fun onStop() {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onStop")
        super.onStop()
        if (cameraAutoOn) {
            setCameraEnabled(false)
        }
        isStopped = true
        webRtcManager.mainRemotePeerInfo?.let {
            webRtcManager.pauseVideo(it.channel)
        }
    }

    /**
     * Tears down in order: the volume stream and audio focus first, then the ringback, then both
     * handlers with their queued messages removed and the worker quit. After that it releases
     * WebRtcManager, detaches the callbacks, releases the EGL base and resets the audio mode to
     * normal.
     */
    override fun onDestroy() {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onDestroy")
        requireActivity().volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
        // Focus is abandoned only if it was requested. audioFocusRequest is cleared only when
        // abandoning it is granted.
        audioFocusRequest?.let { request -> audioManager?.let { manager ->
            AudioManagerCompat.abandonAudioFocusRequest(manager, request).let { ret ->
                if (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    audioFocusRequest = null
                }
            }
        }
        }
        stopRingtoneAndVibration()
        nonUIHandler?.removeCallbacksAndMessages(null)
        nonUIHandler = null
        handlerThread?.quit()
        uiHandler?.removeCallbacksAndMessages(null)
        uiHandler = null
        webRtcManager.release(requireContext())
        webRtcManager.operationCallback = null
        ConferenceOperationHelper.getInstance()
            .unregisterConferenceApiCallback(apiCallback)
        // mEglBase is uninitialized when onCreate found no arguments.
        if (::mEglBase.isInitialized) {
            mEglBase.release()
        }
        audioManager?.mode = AudioManager.MODE_NORMAL
        DynamicData.isConferenceOnCreate = false
        super.onDestroy()
    }

    /**
     * Changes the local camera in WebRtcManager and the camera button icon together. It needs
     * binding, so it works only while the view exists.
     */
    fun setCameraEnabled(enable: Boolean) {
        webRtcManager.setEnableCamera(enable)
        binding!!.camera.setImageResource(if (enable) R.drawable.but_video_on else R.drawable.but_video_off)
    }

    /**
     * Switches between two layouts. Once connected, it shows the in-call controls and hides both
     * answer buttons, showing the Bluetooth button only when a Bluetooth headset is connected.
     * Before connection it hides the in-call controls. It hides the answer buttons only for the
     * caller; the callee's stay visible.
     */
    fun updateCallControls() {
        if (isPeerConnected) {
            binding!!.nameText.visibility = View.GONE
            binding!!.microPhone.visibility = View.VISIBLE
            binding!!.camera.visibility = View.VISIBLE
            binding!!.switchCamera.visibility = View.VISIBLE
            binding!!.infoBtn.visibility = View.VISIBLE
            binding!!.smallArea.visibility = View.VISIBLE
            binding!!.bigAlertArea.visibility = View.VISIBLE
            binding!!.smallAlertArea.visibility = View.VISIBLE
            binding!!.answer.visibility = View.GONE
            binding!!.closeCameraAnswerBtn.visibility = View.GONE
            if (webRtcAudioManager != null && webRtcAudioManager!!.isBluetoothHeadsetConnected) {
                binding!!.btnBluetooth.visibility = View.VISIBLE
            } else {
                binding!!.btnBluetooth.visibility = View.GONE
            }
            binding!!.answer.parent.requestLayout()
        } else {
            binding!!.nameText.visibility = View.VISIBLE
            binding!!.microPhone.visibility = View.GONE
            binding!!.btnBluetooth.visibility = View.GONE
            binding!!.camera.visibility = View.GONE
            binding!!.switchCamera.visibility = View.GONE
            binding!!.infoBtn.visibility = View.GONE
            binding!!.smallArea.visibility = View.GONE
            binding!!.bigAlertArea.visibility = View.GONE
            binding!!.smallAlertArea.visibility = View.GONE
            if (isCaller) {
                binding!!.answer.visibility = View.GONE
                binding!!.closeCameraAnswerBtn.visibility = View.GONE
            }
        }
    }

    /**
     * Runs once the socket is up. It builds the ongoing-call notification, which opens MessagePlus
     * for the caller and VideoCallActivity for the callee. It then creates the main peer
     * connection with the stored user ID, the nickname and bigViewRender. Message 7 is posted only
     * if that call returns true.
     */
    override fun onWebSocketConnect() {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onWebSocketConnect")
        val userId = AppPreferences2.getUserId()
        val nickname = AppPreferences2.getNickname()
        val clss = if (isCaller) {
            MessagePlus::class.java
        } else {
            VideoCallActivity::class.java
        }
        val builder = NotificationHelper.buildCallNotification(
            context,
            clss,
            getString(R.string.conference_in_progress)
        )
        val send = webRtcManager.createMainPeerConnection(
            requireContext(), mEglBase, userId,
            nickname, true, false, binding!!.bigViewRender,
            builder.build()
        )
        if (send) {
            uiHandler?.sendEmptyMessage(7)
        }
    }

    /**
     * A server disconnect becomes message 4 with the generic server error text, the same message
     * type used for other failures.
     */
    override fun onWebSocketDisConnect() {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onWebSocketDisConnect")
        val msg = requireContext().getString(R.string.serverError)
        if (uiHandler != null) {
            Message.obtain(uiHandler, 4, msg).sendToTarget()
        }
    }

    /**
     * Marks the peer as connected and records it as the main remote peer. It gives the peer the
     * first renderer without peerInfo, preferring the small view; on a first join both are empty,
     * so the peer gets smallViewRender. If both renderers are taken, none is set. Message 8 with
     * the channel follows.
     */
    override fun onPeerJoin(peerChannel: String, userId: String, nickname: String, role: String) {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onPeerJoin $peerChannel $userId $role")
        isPeerConnected = true

        webRtcManager.setMainRemotePeerInfo(peerChannel, userId, nickname)
        binding!!.let { b ->
            val customSurfaceViewRenderer =
                if (b.smallViewRender.peerInfo == null) b.smallViewRender
                else if (b.bigViewRender.peerInfo == null) b.bigViewRender
                else null
            customSurfaceViewRenderer?.let {
                webRtcManager.setMainRemoteViewRenderer(it)
            }
        }
        uiHandler?.obtainMessage(8, peerChannel)?.sendToTarget()
    }

    /**
     * Clears the main remote peer and posts message 3 with a null peer, unlike onPeerInfoChange,
     * which sends the changed PeerInfo.
     */
    override fun onPeerLeave(peerChannel: String, userId: String, role: String) {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onPeerLeave $peerChannel $userId $role")
        webRtcManager.removeMainRemotePeerInfo()
        uiHandler?.obtainMessage(3, null)?.sendToTarget()
    }

    override fun onPeerInfoChange(peerInfo: PeerInfo) {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onPeerInfoChange $peerInfo")
        uiHandler?.obtainMessage(3, peerInfo)?.sendToTarget()
    }

    override fun onRoomInfoChange() {
    }

    override fun onPeerConnectionCreated(channel: String) {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onPeerConnectionCreated $channel")
    }

    override fun onAddVideo(
        peerChannel: String,
        virtualChannel: String,
        userId: String,
        nickName: String,
        role: String,
        sdp: SessionDescription
    ) {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onAddVideo $peerChannel $virtualChannel $userId $nickName")
    }

    override fun onDelVideo(peerChannel: String) {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onDelVideo $peerChannel")
    }

    override fun onShowVideo(peerChannel: String, userId: String, nickname: String, role: String) {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onShowVideo $peerChannel $userId $nickname")
        // Only the callee posts message 2; the caller ignores this event.
        if (!isCaller) {
            uiHandler?.sendEmptyMessage(2)
        }
    }

    override fun onHideVideo(peerChannel: String) {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onHideVideo $peerChannel")
    }

    /**
     * Stores the share flag on the peer's info before posting message 3, so a later updatePeerUI
     * picks aspect-fit for a share. Unknown channels are ignored.
     */
    override fun onP2pScreenShareChange(peerChannel: String, isScreenShare: Boolean) {
        webRtcManager.getPeerInfo(peerChannel)?.let { peerInfo ->
            peerInfo.isShare = isScreenShare
            uiHandler?.obtainMessage(3, peerInfo)?.sendToTarget()
        }
    }

    /**
     * Keeps only the newest message 5: any older one still queued is removed before the new text
     * is posted.
     */
    override fun onMessage(id: String, message: String, level: String) {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onMessage $id $message $level")
        if (uiHandler != null) {
            if (uiHandler!!.hasMessages(5)) {
                uiHandler!!.removeMessages(5)
            }
            uiHandler!!.obtainMessage(5, message).sendToTarget()
        }
    }

    override fun onResolutionChange(channel: String, dialogId: String, roomId: String, width: String, height: String, audioBitrate: String, videoBitrate: String, jitter: String, packetLoss: String) {
    }

    override fun onConferenceRecord(isSuccess: Boolean) {
    }

    /**
     * Causes "16" (also passed by hangUpCall) and "143" go out as message 9 with the cause. Any
     * other cause is turned into text by WebRtcManager and posted as message 4.
     */
    override fun onRelease(cause: String) {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onRelease $cause")
        if ("16" == cause || "143" == cause) {
            uiHandler?.let { Message.obtain(it, 9, cause).sendToTarget() }
            return
        }
        val errorMsg = webRtcManager.getReleaseCauseMessage(requireContext(), cause)
        uiHandler?.let { Message.obtain(it, 4, errorMsg).sendToTarget() }
    }

    /**
     * Always consumes the back press and shows a confirmation dialog that back or an outside tap
     * cannot dismiss. Only the confirm button acts, through VideoCallDialogClickListener; cancel
     * just closes the dialog.
     */
    override fun onBackPressed(): Boolean {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onBackPressed")
        val builder = AlertDialog.Builder(requireContext())
        builder.setCancelable(false)
        builder.setTitle(requireContext().getString(R.string.video_call))
        builder.setMessage(requireContext().getString(R.string.voipHangupCallConfirm))
        builder.setPositiveButton(requireContext().getString(R.string.confirm), VideoCallDialogClickListener(this, 0))
        builder.setNegativeButton(requireContext().getString(R.string.cancel), null)
        builder.create().show()
        return true
    }

    /**
     * Both orientations do the same thing: they lay out smallArea again once the lifecycle is at
     * least CREATED. binding?. covers the case where the view is already gone.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        LogUtil.f(VideoCallFragment::class.java.simpleName, "onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.f(VideoCallFragment::class.java.simpleName, "screen landscape")
            lifecycleScope.launchWhenCreated {
                binding?.smallArea?.requestLayout()
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.f(VideoCallFragment::class.java.simpleName, "screen portrait")
            lifecycleScope.launchWhenCreated {
                binding?.smallArea?.requestLayout()
            }
        }
    }

}
