/*
 * Runs one WebRTC call session. It builds a PeerConnectionFactory, the local audio and video
 * tracks, and one main client that makes the offer. It then relays signalling between those
 * clients and a WebSocketClient. Socket events arrive in webSocketOperationCallback: most update
 * conferenceInfo, roomInfo or a PeerInfo and are passed on to operationCallback, while SDP, ICE
 * and bitrate work is queued on a single-thread executor that runs tasks in order. Local SDPs made
 * by any client come back through peerConnectionOperationCallback and go out over the socket.
 * createPeerConnection works only after createMainPeerConnection has set localPeerInfo,
 * mediaStream and the factory, and release disposes all of it.
 */
package com.ixvinix.talrenor.ui.webrtc.component.peerconnection

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.projection.MediaProjection
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talrenor.R
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.webrtc.ConferenceService
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.component.CustomSurfaceViewRenderer
import com.ixvinix.talrenor.ui.webrtc.component.MLKitVirtualBackgroundProcessor
import com.ixvinix.talrenor.ui.webrtc.component.MediaPipeVirtualBackgroundProcessor
import com.ixvinix.talrenor.ui.webrtc.component.VirtualBackgroundProcessor
import com.ixvinix.talrenor.ui.webrtc.component.vo.ConferenceInfo
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo
import com.ixvinix.talrenor.ui.webrtc.component.vo.RoomInfo
import app.webrtc.capture.MuteVideoRunnable
import app.webrtc.capture.CameraSwitchTask
import app.webrtc.capture.CaptureFormatRunnable
import app.webrtc.capture.VideoCaptureRunnable
import app.webrtc.capture.PauseResumeVideoRunnable
import app.webrtc.capture.PostValueFunction
import com.ixvinix.talrenor.util.DateUtils
import org.json.JSONArray
import org.webrtc.AudioSource
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.EglBase
import org.webrtc.HardwareVideoEncoderFactory
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnectionFactory
import org.webrtc.ScreenCapturerAndroid
import org.webrtc.SessionDescription
import org.webrtc.SoftwareVideoEncoderFactory
import org.webrtc.StandInEngine
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoEncoderFactory
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import java.util.concurrent.Executors

/**
 * Every per-call resource is a nullable field, so release can dispose each one and set it to null.
 * Most fields stay null until createMainPeerConnection runs.
 */
class WebRtcManager(){

    /**
     * Release causes are strings, sent by closeConnection and matched in getReleaseCauseMessage.
     * Only the causes listed there get their own message; RELEASE_CAUSE_NORMAL and
     * RELEASE_CAUSE_143 fall through to the base message.
     */
    companion object {
        const val RELEASE_CAUSE_NORMAL = "16"
        const val RELEASE_CAUSE_TIME_UP = "140"
        const val RELEASE_CAUSE_CALL_WAITING = "23"
        const val RELEASE_CAUSE_131 = "131"
        const val RELEASE_CAUSE_132 = "132"
        const val RELEASE_CAUSE_134 = "134"
        const val RELEASE_CAUSE_136 = "136"
        const val RELEASE_CAUSE_137 = "137"
        const val RELEASE_CAUSE_139 = "139"
        const val RELEASE_CAUSE_143 = "143"
    }
    /**
     * One thread runs capture, camera switch, SDP, ICE, bitrate and render-view tasks in the order
     * they are submitted. The same executor is given to every PeerConnectionClient as mExecutor,
     * so their work shares that order.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()
    /**
     * Set in createMainPeerConnection and shared by the main client and every remote client.
     * release disposes it after the clients, stream, capturer and sources.
     */
    private var peerConnectionFactory: PeerConnectionFactory? = null

    /**
     * Holds either a camera capturer or a screen capturer; isScreenCapturing tells them apart by
     * type. It stays null when the call was created without video.
     */
    @JvmField
    var videoCapturer: VideoCapturer? = null
    internal var videoSource: VideoSource? = null
    private var audioSource: AudioSource? = null
    @JvmField
    internal var mediaStream: MediaStream? = null
    /**
     * The view that currently sinks the local video track. setPeerRenderView detaches the sink
     * from this view before attaching another one.
     */
    private var localRenderView: CustomSurfaceViewRenderer? = null

    @JvmField
    var localPeerInfo: PeerInfo? = null
    /**
     * The only client built with isInitiator = true; it creates the offer. Peers answered through
     * createPeerConnection live in peerConnectionClients instead.
     */
    private var mainPeerConnectionClient: PeerConnectionClient? = null

    /**
     * Remote clients keyed by peer channel. Every access in this class holds a lock on the map
     * itself, because it is reached from executor tasks and from direct calls.
     */
    private val peerConnectionClients = HashMap<String, PeerConnectionClient>()
    @JvmField
    internal var operationCallback: WebRtcOperationCallback? = null
    internal var conferenceInfo: ConferenceInfo? = null
    internal var roomInfo: RoomInfo? = null
    /**
     * switchCamera returns early while this is true, so no second switch is queued behind a
     * running one.
     */
    var isSwitchingCamera: Boolean = false
    internal var surfaceTextureHelper: SurfaceTextureHelper? = null
    @JvmField
    internal var webSocketClient: WebSocketClient? = null
    val isScreenCapturing get() = videoCapturer is ScreenCapturerAndroid
    /**
     * Both this and mediaProjectionCallBack must be set before createMainPeerConnection is called
     * with isScreenCapture. Without them no capturer is built and that call returns false. release
     * clears both.
     */
    internal var mediaProjectIntent: Intent? = null
    internal var mediaProjectionCallBack: MediaProjection.Callback? = null
    private var userId: String? = null
    /**
     * The URL, raw-mask flag and engine choice are kept here, so a processor built later by
     * toggleVirtualBackground starts with the current settings.
     */
    private var virtualBackgroundUrl: String? = null
    private var virtualBackgroundProcessor: VirtualBackgroundProcessor? = null
    private var rawSizeMaskEnabled = false
    private var useMediaPipe = false
    /**
     * The main client's remote peer, or null when no main client exists.
     */
    val mainRemotePeerInfo get() = mainPeerConnectionClient?.let { if(it == null) null else it.remotePeerInfo }

    /**
     * toggleVirtualBackground posts null here when the background is turned off. While it is on,
     * each processor's fps callback is routed through PostValueFunction with this manager.
     */
    @JvmField
    internal val mutableVirtualBgDuration = MutableLiveData<Long?>()

    /**
     * Read-only view of mutableVirtualBgDuration for observers outside this class.
     */
    val virtualBgDuration: LiveData<Long?> get() = mutableVirtualBgDuration


    /**
     * Passed to every camera capturer made by findCameraCapturer. A disconnect or a camera error
     * is logged and queues stopCapture on the executor; all other events are ignored.
     */
    private val cameraEventsHandler: CameraVideoCapturer.CameraEventsHandler = object : CameraVideoCapturer.CameraEventsHandler {
        override fun onCameraClosed() {
        }

        override fun onCameraDisconnected() {
            AppLogger.logSingle("camera disconnected")
            stopCapture()
        }

        override fun onCameraError(msg: String?) {
            AppLogger.logSingle("camera error $msg")
            stopCapture()
        }

        override fun onCameraFreezed(msg: String) {
        }

        override fun onCameraOpening(cameraName: String?) {
        }

        override fun onFirstFrameAvailable() {
        }
    }

    /**
     * Shared by the main client and all remote clients. When isLocal is true the SDP goes out as
     * an offer with no channel; otherwise it goes out as an answer tagged with the peer channel.
     */
    private val peerConnectionOperationCallback =
        object : PeerConnectionOperationCallback {
            override fun onSetLocalDescriptionSuccess(
                channel: String,
                isLocal: Boolean,
                sdp: SessionDescription,
            ) {
                LogUtil.log(WebRtcManager::class.java.simpleName, "onSetLocalDescriptionSuccess")
                if (isLocal) {
                    webSocketClient?.sendOfferSdp(sdp)
                } else {
                    webSocketClient?.sendAnswerSdp(channel, sdp)
                }
            }
        }

    /**
     * Receives parsed signalling from WebSocketClient. Events that only notify the UI go straight
     * to operationCallback, and the safe call drops them when it is null, as after release. Events
     * that touch a PeerConnectionClient are queued on executor.
     */
    private val webSocketOperationCallback = object: WebSocketClientOperationCallback{
        override fun onAddVideo(
            peerChannel: String,
            sharePeerChannel: String,
            peerUserId: String,
            nickName: String,
            role: String,
            sdp: SessionDescription
        ) {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onAddVideo $peerChannel $sharePeerChannel")
            operationCallback?.onAddVideo(peerChannel, sharePeerChannel, peerUserId, nickName, role, sdp)
        }

        override fun onConferenceRecord(isRecord: Boolean) {
            operationCallback?.onConferenceRecord(isRecord)
        }

        override fun onConnected() {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onConnected")
            operationCallback?.onWebSocketConnect()

        }

        override fun onDelVideo(peerChannel: String) {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onDelVideo $peerChannel")
            operationCallback?.onDelVideo(peerChannel)
        }

        override fun onDisConnected() {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onDisConnected")
            //webSocket被關閉
            operationCallback?.onWebSocketDisConnect()
        }

        override fun onHideVideo(peerChannel: String) {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onHideVideo $peerChannel")
            operationCallback?.onHideVideo(peerChannel)

        }

        override fun onP2pScreenShareChange(peerChannel: String, isShareScreen: Boolean) {
            operationCallback?.onP2pScreenShareChange(peerChannel, isShareScreen)
        }

        override fun onPeerCameraChange(peerChannel: String, isEnable: Boolean) {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onPeerCameraChange $peerChannel $isEnable")
            // The shared PeerInfo is changed in place, so any view holding the same object sees
            // the new flag. An empty or unknown channel is dropped without a callback.
            getPeerInfo(peerChannel)?.let { peerInfo ->
                peerInfo.isCameraEnable = isEnable
                operationCallback?.onPeerInfoChange(peerInfo)
            }
        }

        override fun onPeerJoin(
            peerChannel: String,
            peerUserId: String,
            peerNickName: String,
            peerRole: String
        ) {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onPeerJoin $peerChannel $peerUserId $peerNickName $peerRole")
            operationCallback?.onPeerJoin(peerChannel, peerUserId, peerNickName, peerRole)
        }

        override fun onPeerLeave(peerChannel: String, peerUserId: String, peerRole: String) {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onPeerLeave $peerChannel $peerUserId $peerRole")
            operationCallback?.onPeerLeave(peerChannel, peerUserId, peerRole)
        }

        override fun onPeerVideoBitrateChange(peerChannel: String, bitrate: Int) {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onPeerVideoBitrateChange $peerChannel $bitrate")
            // Queued so it runs after any pending client setup or SDP task. Only the map of remote
            // clients is searched, so this never changes the main client's bitrate.
            executor.execute {
                getPeerConnectionClient(peerChannel)?.setVideoMaxBitrate(bitrate)
            }
        }

        override fun onRecAlert(dialogId: String, roomId: String, channel: String) {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onRecAlert $channel")
            // A local time string with minute precision, stored as the local join time.
            val currentTime = DateUtils.format("yyyy/MM/dd HH:mm")
            // Stores the channel the server gave this side. If localPeerInfo is null, for example
            // before createMainPeerConnection, the channel is not kept.
            localPeerInfo?.channel = channel
            // conferenceInfo is built by whichever of onRecAlert, onRecMyResolution or
            // onRecRecordStatus comes first. Later messages keep its roomId and dialogId and only
            // update its fields.
            if(conferenceInfo == null) {
                conferenceInfo = ConferenceInfo(roomId, dialogId)
            }
            conferenceInfo?.setLocalInfo(userId, currentTime)
        }

        override fun onRecDTLSConnect(channel: String) {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onRecDTLSConnect $channel")
            // Despite its name, this handler only passes the channel to onPeerConnectionCreated;
            // no client is created here.
            operationCallback?.onPeerConnectionCreated(channel)
        }

        override fun onRecIceCandidate(channel: String, iceCandidate: IceCandidate) {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onRecIceCandidate $channel")
            executor.execute {
                // Looks up a remote client by channel first and falls back to the main client. A
                // candidate for an unknown channel is therefore applied to the main connection; it
                // is dropped only when neither client exists.
                val peerConnectionClient = getPeerConnectionClient(channel) ?: mainPeerConnectionClient ?: return@execute
                peerConnectionClient.addIceCandidate(iceCandidate)
            }
        }

        override fun onRecMessage(id: String, message: String, level: String) {
            operationCallback?.onMessage(id, message, level)
        }

        override fun onRecMyResolution(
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
            LogUtil.log(WebRtcManager::class.java.simpleName, "onRecMyResolution $dialogId")
            if(conferenceInfo == null) {
                conferenceInfo = ConferenceInfo(roomId, dialogId)
            }
            // Only this side's own quality is stored in conferenceInfo. onRecPeerResolution passes
            // the same fields to the UI without storing them.
            conferenceInfo?.setQualityInfo(width, height, audioBitrate, videoBitrate, jitter, packetLoss)
            operationCallback?.onResolutionChange(channel, dialogId, roomId, width, height, audioBitrate, videoBitrate, jitter, packetLoss)
        }

        override fun onRecPeerResolution(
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
            operationCallback?.onResolutionChange(channel, dialogId, roomId, width, height, audioBitrate, videoBitrate, jitter, packetLoss)
        }

        override fun onRecRecordStatus(dialogId: String, roomId: String, recordFile: String) {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onRecRecordStatus $dialogId $recordFile")
            if(conferenceInfo == null) {
                conferenceInfo = ConferenceInfo(roomId, dialogId)
            }
            conferenceInfo?.let {
                it.localRecordFile = recordFile
            }
        }

        override fun onRecRelease(channel: String, cause: String) {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onRecRelease $channel,  cause $cause")
            // Only passes the cause on; local teardown is up to the callback, for example by
            // calling release.
            operationCallback?.onRelease(cause)
        }

        override fun onRecRemoteDescription(channel: String, sdp: SessionDescription) {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onRecRemoteDescription $channel")
            executor.execute {
                // The main client takes the SDP only when its remote peer is known and its channel
                // equals channel. For example, if the main remote channel is A, an SDP for B goes
                // to the client in the map under B. If no client is found, the SDP is dropped.
                if (mainPeerConnectionClient != null && !TextUtils.isEmpty(channel) && mainPeerConnectionClient?.remotePeerInfo != null && channel == mainPeerConnectionClient?.remotePeerInfo?.channel) {
                    mainPeerConnectionClient?.setRemoteDescription(sdp)
                } else {
                    val peerConnectionClient = getPeerConnectionClient(channel) ?: return@execute
                    peerConnectionClient.setRemoteDescription(sdp)
                }

            }
        }

        override fun onRecRoomInfo(
            dialogId: String,
            roomId: String,
            conferee: Int,
            peers: JSONArray?
        ) {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onRecRoomInfo $roomId $conferee")
            // roomInfo is built once, with the first dialogId, roomId and conferee count. Later
            // messages keep those values but rebuild the user list from scratch.
            if(roomInfo == null) {
                roomInfo = RoomInfo(dialogId, roomId, conferee)
            }
            roomInfo?.clearAllUserInfo()
            // A null peers array leaves roomInfo with no users, and the UI is still notified.
            peers?.let {
                val length = it.length()
                for (i in 0 until length) {
                    val item = it.optJSONObject(i)
                    val uid = item.optString("uid")
                    val channel = item.optString("channel")
                    val nickname = item.optString("nickname")
                    val role = item.optString("role")
                    val audio = item.optString("audio")
                    val video = item.optString("video")
                    val share = item.optString("share")
                    roomInfo?.addUserInfo(uid, channel, nickname, role, audio, video, share)
                }
            }
            operationCallback?.onRoomInfoChange()
        }

        override fun onShowVideo(peerChannel: String, peerUserId: String, nickName: String, role: String) {
            LogUtil.log(WebRtcManager::class.java.simpleName, "onShowVideo $peerChannel $peerUserId")
            operationCallback?.onShowVideo(peerChannel, peerUserId, nickName, role)
        }

    }

    /**
     * Queues CaptureFormatRunnable with last argument 0; startCapture(width, height) queues the
     * same runnable with 1.
     */
    fun changeCaptureFormat(width: Int, height: Int) {
        executor.execute(CaptureFormatRunnable(width, height, this, 0))
    }
    /**
     * Walks the devices in enumerator order and returns the first capturer that faces the
     * requested way and is not null. It returns null when nothing matches, for example when a
     * device with only a back camera is asked for the front one.
     */
    fun findCameraCapturer(enumerator: CameraEnumerator, isFront: Boolean): CameraVideoCapturer? {
        val deviceNames = enumerator.deviceNames
        deviceNames.forEach { deviceName ->
            if (isFront) {
                if (enumerator.isFrontFacing(deviceName)) {
                    val capturer =
                        enumerator.createCapturer(deviceName, cameraEventsHandler)
                    if (capturer != null) return capturer
                }
            } else {
                if (enumerator.isBackFacing(deviceName)) {
                    val capturer =
                        enumerator.createCapturer(deviceName, cameraEventsHandler)
                    if (capturer != null) return  capturer
                }
            }
        }
        return null
    }
    /**
     * Searches only the remote clients; the main client is never stored in this map.
     */
    fun getPeerConnectionClient(channel: String): PeerConnectionClient? {
        synchronized(peerConnectionClients) {
            return peerConnectionClients[channel]
        }
    }

    fun checkCamera(appContext: Context) {
        // Does nothing while screen sharing or before the main connection exists. Otherwise it
        // queues CameraSwitchTask with mode 0, where switchCamera uses mode 1.
        if(isScreenCapturing || mainPeerConnectionClient == null){return}

        executor.execute(CameraSwitchTask(manager = this, context = appContext, mode = 0))
    }

    fun createCameraCapturer(context: Context, isFront: Boolean): CameraVideoCapturer? {
        // When WebRtcEngine.isNative is false, the capturer comes from StandInEngine and the
        // enumerators are not used.
        if (!WebRtcEngine.isNative) return StandInEngine.createCameraCapturer(isFront)

        // Uses Camera2 when the device supports it. Otherwise it uses Camera1 with texture capture
        // turned off.
        if (Camera2Enumerator.isSupported(context)) {
            return  findCameraCapturer(Camera2Enumerator(context), isFront)
        } else {
            return findCameraCapturer(Camera1Enumerator(false), isFront)
        }
    }

    /**
     * Only asks the server, over the socket, to release the local channel; that channel may be
     * null if none was assigned. Local media and clients stay until release. JvmOverloads gives
     * Java callers a no-argument form that uses RELEASE_CAUSE_NORMAL.
     */
    @JvmOverloads
    fun closeConnection(cause: String? = RELEASE_CAUSE_NORMAL) {
        val channel = localPeerInfo?.channel
        webSocketClient?.sendRelease(channel, cause)
    }

    /**
     * Returns true only once the main client is built and its offer is requested. It returns false
     * when video was asked for but no capturer could be made, or when no factory exists. Work done
     * before a false return, such as the started service, factory, audio source and stream, is
     * left in place for release to clean up.
     */
    fun createMainPeerConnection(
        context: Context,
        eglBase: EglBase,
        userId: String?,
        nickName: String?,
        isIncludeVideo: Boolean = true,
        isScreenCapture: Boolean = false,
        localRenderView: CustomSurfaceViewRenderer? = null,
        notification: Notification? = null,
        isMediaProjection : Boolean = false,
    ): Boolean {
        // With a notification the conference service is started. isMediaProjection starts it in
        // media projection mode as well, and both calls can run in one session.
        if(notification != null) {
            //開啟Service
            ConferenceService.startService(context, notification)
            //開啟Service Mediaproject
        }
        if(isMediaProjection) {
            ConferenceService.startServiceWithMediaProjection(context)
        }
        // Kept so onRecAlert can record it in conferenceInfo.setLocalInfo.
        this.userId = userId
        // Without the native engine the factory is the stand-in's (see WebRtcEngine).
        peerConnectionFactory = if (WebRtcEngine.isNative) null else StandInEngine.createPeerConnectionFactory(context)
        // On the native path the factory is still null here, so this block initializes WebRTC and
        // builds it.
        if (peerConnectionFactory == null) {
        val options = PeerConnectionFactory.InitializationOptions
            .builder(context.applicationContext)
            .createInitializationOptions()
        PeerConnectionFactory.initialize(options)
        val peerConnectionFactoryOptions = PeerConnectionFactory.Options().apply {
            // A mask of 0 ignores no network adapter types.
            networkIgnoreMask = 0
        }
        // The hardware factory is created with the Intel VP8 encoder enabled and H.264 High
        // Profile disabled.
        val encoderFactory: VideoEncoderFactory = HardwareVideoEncoderFactory(eglBase.eglBaseContext, true, false)
        var isVp8 = false
        // Hardware encoding is kept only if it lists VP8. Otherwise the whole encoder factory
        // switches to software, so a device whose hardware offers only H264 encodes everything in
        // software.
        encoderFactory.supportedCodecs.forEach { codecInfo ->
            if(codecInfo.name == "VP8") { isVp8 = true }
        }
        var encoderFactoryFactory = encoderFactory
        if(!isVp8) {
            encoderFactoryFactory = SoftwareVideoEncoderFactory()
        }
        val decoderFactory = DefaultVideoDecoderFactory(eglBase.eglBaseContext)
        peerConnectionFactory = PeerConnectionFactory.builder()
            .setVideoEncoderFactory(encoderFactoryFactory)
            .setVideoDecoderFactory(decoderFactory)
            .setOptions(peerConnectionFactoryOptions)
            .createPeerConnectionFactory()
        }
        peerConnectionFactory?.let { peerConnectionFactory ->
            mediaStream = peerConnectionFactory.createLocalMediaStream("ARDAMS")
            //音訊傳送
            if(!isScreenCapture){
                audioSource = peerConnectionFactory.createAudioSource(MediaConstraints())
                val audioTrack = peerConnectionFactory.createAudioTrack("ARDAMSa0", audioSource)
                mediaStream?.addTrack(audioTrack)
            }
            //影像傳送
            var videoTrack: VideoTrack? = null
            if (isIncludeVideo) {
                videoCapturer = if(!isScreenCapture) {
                    createCameraCapturer(context.applicationContext, true)
                } else {
                    if(mediaProjectIntent == null || mediaProjectionCallBack == null) {
                        null
                    } else {
                        if (WebRtcEngine.isNative) ScreenCapturerAndroid(mediaProjectIntent, mediaProjectionCallBack)
                        else StandInEngine.createScreenCapturer(mediaProjectIntent, mediaProjectionCallBack)
                    }
                }
                // Returning here leaves the factory and stream built but no main client, and
                // localPeerInfo is not replaced.
                if (videoCapturer == null) {
                    return false
                }
                // toggleVirtualBackground later dereferences this helper with !!, so the virtual
                // background needs a call created with video.
                surfaceTextureHelper = WebRtcEngine.createSurfaceTextureHelper("VideoCameraThread", eglBase.eglBaseContext)
                // The capturer is initialized with the helper and the source's observer, so
                // captured frames reach the source and any video processor set on it.
                videoSource = peerConnectionFactory.createVideoSource(false).also { videoSource ->
                    videoCapturer?.initialize(surfaceTextureHelper, context.applicationContext, videoSource?.getCapturerObserver())
                }
                videoTrack = peerConnectionFactory.createVideoTrack("ARDAMSv0", videoSource).apply {
                    mediaStream?.addTrack(this)
                }
            }
            // Enables the first audio track. For screen capture there is none, so this does
            // nothing.
            mediaStream?.audioTracks?.getOrNull(0)?.setEnabled(true)
            // A new PeerInfo without a channel replaces the old one. Any channel that onRecAlert
            // stored on an earlier localPeerInfo is not carried over.
            localPeerInfo = PeerInfo(userId, nickName)
            mediaStream?.let { mediaStream ->
                localPeerInfo?.let { peerInfo ->
                    if (localRenderView != null) {
                        // Saved so setPeerRenderView can later detach the local track from this
                        // view.
                        this.localRenderView = localRenderView
                        videoTrack?.addSink(localRenderView)
                        localRenderView.peerInfo = peerInfo
                    }
                    //建立PeerConnection
                    mainPeerConnectionClient = PeerConnectionClient(
                        factory = peerConnectionFactory,
                        mLocalMediaStream = mediaStream,
                        localPeerInfo = peerInfo,
                        isInitiator = true,
                        remoteRenderView = null,
                        mExecutor = executor,
                        mCallback = peerConnectionOperationCallback
                    )
                    // Gets !isScreenCapture and isIncludeVideo, which match whether an audio track
                    // and a video track were added above.
                    mainPeerConnectionClient?.createOffer(!isScreenCapture, isIncludeVideo)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Answers a remote offer. It builds a non-initiator client on the shared factory and local
     * stream, registers it under channel, applies the remote SDP and then asks for an answer. The
     * answer returns through peerConnectionOperationCallback to be sent. It returns false when
     * localPeerInfo, mediaStream or the factory is missing, for example before
     * createMainPeerConnection or after release.
     */
    fun createPeerConnection(
        channel: String,
        virtualChannel: String?,
        userId: String?,
        nickName: String?,
        sdp: SessionDescription?,
        renderView: CustomSurfaceViewRenderer?,
    ): Boolean {
        localPeerInfo?.let { localPeerInfo ->
            mediaStream?.let { mediaStream ->
                peerConnectionFactory?.let { peerConnectionFactory ->
                    val remotePeerConnectionClient = PeerConnectionClient(
                        factory = peerConnectionFactory,
                        mLocalMediaStream = mediaStream,
                        localPeerInfo = localPeerInfo,
                        isInitiator = false,
                        remoteRenderView = renderView,
                        mExecutor = executor,
                        mCallback = peerConnectionOperationCallback
                    )
                    // A second call with the same channel replaces the map entry and releases
                    // the old client.
                    val previousClient = synchronized(peerConnectionClients) {
                        peerConnectionClients.put(channel, remotePeerConnectionClient)
                    }
                    previousClient?.release()
                    // Unlike the local PeerInfo, the remote one carries the channel from the
                    // start, so getPeerInfo and setPeerRenderView can find it by channel.
                    val remotePeerInfo = PeerInfo(userId, channel, nickName).apply {
                        this.virtualChannel = virtualChannel
                    }
                    remotePeerConnectionClient.remotePeerInfo = remotePeerInfo
                    // The remote offer must be set before createAnswer, as WebRTC negotiation
                    // requires.
                    remotePeerConnectionClient.setRemoteDescription(sdp)
                    remotePeerConnectionClient.createAnswer()
                    return true
                }
            }
        }
        return false
    }

    /**
     * Applies the background URL first, then builds a new WebSocketClient wired to
     * webSocketOperationCallback and connects it. Arguments left out default to fields of
     * parameter and to AppPreferences2.
     */
    @JvmOverloads
    fun createWebSocketConnection(
        parameter: ConferenceParameter,
        module: String? = parameter.module,
        peerUserId: String? = null,
        isRecord: String? = parameter.isRecord,
        medium: String? = "2",
        role: String? = null,
        sessionId: String = AppPreferences2.sessionId,
        userId: String = AppPreferences2.userId,
        nickName: String = AppPreferences2.nickname,
        virtualBackgroundUrl: String? = null,
    ) {
        setVirtualBackground(virtualBackgroundUrl)
        webSocketClient = WebSocketClient().also { webSocketClient ->
            webSocketClient.setWebSocketClientOperationCallback(webSocketOperationCallback)
            webSocketClient.connect(
                parameter = parameter,
                module = module,
                peerUserId = peerUserId,
                isRecord = isRecord,
                medium = medium,
                role = role,
                sessionId = sessionId,
                userId = userId,
                nickname = nickName
            )
        }
    }

    fun setPeerRenderView(peerInfo: PeerInfo?, renderView: CustomSurfaceViewRenderer?) {
        //peerInfo & renderView 綁定client並且呼叫setView
        //實際removeSink & addSink
        renderView?.peerInfo = peerInfo
        // The view's peerInfo is assigned before this check, so a null peerInfo only clears the
        // view's binding and routes no video.
        if(peerInfo == null){return}
        // Routes by channel. The local channel moves the local track's sink, the main client's
        // remote channel updates the main client, and any other channel goes to a client in the
        // map. The local branch is checked first, so it wins if two channels are equal.
        when(peerInfo.channel) {
            localPeerInfo?.channel -> {
                if (mediaStream == null || mediaStream == null || mediaStream?.videoTracks == null) {
                    return
                }
                // The old local view is always detached first, so a null renderView just removes
                // the local preview.
                mediaStream?.videoTracks?.firstOrNull()?.let {
                    localRenderView?.let { currentLocalView ->
                        it.removeSink(currentLocalView)
                        localRenderView = null
                    }
                    if (renderView != null) {
                        localRenderView = renderView
                        it.addSink(renderView)
                    }
                }
                return
            }
            mainPeerConnectionClient?.getRemoteChannel() -> {
                mainPeerConnectionClient?.updateRemoteRenderView(renderView)
                return
            }
            else -> {
                // An unknown channel is ignored, because the lookup returns null.
                getPeerConnectionClient(peerInfo.channel!!)?.updateRemoteRenderView(renderView)
            }
        }

    }

    /**
     * Checks the local peer first, then the main client's remote peer, then the remote clients. An
     * empty channel returns null at once.
     */
    fun getPeerInfo(channel: String): PeerInfo? {
        if(TextUtils.isEmpty(channel)){return null}
        if(localPeerInfo?.channel == channel) {
            return localPeerInfo
        }
        if(channel == mainPeerConnectionClient?.getRemoteChannel()) {
            return mainPeerConnectionClient?.remotePeerInfo
        }
        return getPeerConnectionClient(channel)?.remotePeerInfo
    }

    /**
     * A null cause or an unlisted one gives the base message. For example, "140" matches
     * RELEASE_CAUSE_TIME_UP and returns release_case_140_message, while "16" returns the base
     * message.
     */
    fun getReleaseCauseMessage(context: Context,cause: String?): String {
        cause?.let {
            when(cause) {
                RELEASE_CAUSE_131 -> return context.getString(R.string.release_case_131_message)
                RELEASE_CAUSE_132 -> return context.getString(R.string.release_case_132_message)
                RELEASE_CAUSE_134 -> return context.getString(R.string.release_case_134_message)
                RELEASE_CAUSE_136 -> return context.getString(R.string.release_case_136_message)
                RELEASE_CAUSE_137 -> return context.getString(R.string.release_case_137_message)
                RELEASE_CAUSE_139 -> return context.getString(R.string.release_case_139_message)
                RELEASE_CAUSE_TIME_UP -> return context.getString(R.string.release_case_140_message)
                RELEASE_CAUSE_CALL_WAITING -> return context.getString(R.string.release_case_23_message)
                else -> {}
            }
        }
        return context.getString(R.string.release_case_base_message)
    }

    /**
     * Turning off and on again rebuilds the processor with the current URL, raw-mask flag and
     * engine choice. It does nothing when the background is off.
     */
    fun reStartVirtualBackground(context: Context) {
        if(virtualBackgroundProcessor == null) {return}
        toggleVirtualBackground(context, false)
        toggleVirtualBackground(context, true)
    }

    /**
     * Teardown order: service, projection fields, socket, then the main and remote clients, then
     * the stream, capturer, helper, sources, and last the factory they came from. Clearing
     * operationCallback stops later socket or camera events from reaching the UI. isStopService
     * false leaves the service running.
     */
    fun release(context: Context, isStopService: Boolean = true) {
        if(isStopService) ConferenceService.stopService(context)

        mediaProjectIntent = null
        mediaProjectionCallBack = null

        webSocketClient?.disconnect()
        webSocketClient = null

        mainPeerConnectionClient?.release()
        mainPeerConnectionClient = null
        synchronized(peerConnectionClients) {
            peerConnectionClients.values.forEach {
                it.release()
            }
            peerConnectionClients.clear()
        }

        mediaStream?.dispose()
        mediaStream = null
        videoCapturer?.stopCapture()
        videoCapturer?.dispose()
        videoCapturer = null
        surfaceTextureHelper?.dispose()
        surfaceTextureHelper = null
        audioSource?.dispose()
        audioSource = null
        videoSource?.dispose()
        videoSource = null
        peerConnectionFactory?.dispose()
        peerConnectionFactory = null

        localRenderView?.release()
        localRenderView = null
        operationCallback = null

        roomInfo = null
        conferenceInfo = null

        virtualBackgroundProcessor?.release()
        virtualBackgroundProcessor = null
    }

    fun removeMainRemotePeerInfo() {
        mainPeerConnectionClient?.removeRemotePeerInfo()
    }

    /**
     * Releases the client if one exists and removes the entry. It returns true even when no client
     * was registered under channel.
     */
    fun removePeerConnection(channel: String): Boolean {
        getPeerConnectionClient(channel)?.release()
        synchronized(peerConnectionClients) {
            peerConnectionClients.remove(channel)
        }
        return true
    }

    fun pauseVideo(pauseChannel: String?) {
        // Queues PauseResumeVideoRunnable with 0; resumeVideo queues the same runnable with 1.
        executor.execute(PauseResumeVideoRunnable(this, pauseChannel, 0))
    }

    fun resumeVideo(resumeChannel: String?) {
        executor.execute(PauseResumeVideoRunnable(this, resumeChannel, 1))
    }

    fun setEnableCamera(enableCamera: Boolean) {
        // Queues MuteVideoRunnable with 1; setEnableCameraForP2pConference queues it with 0.
        executor.execute(MuteVideoRunnable(this, enableCamera, 1))
    }

    fun setEnableCameraForP2pConference(enableCamera: Boolean) {
        executor.execute(MuteVideoRunnable(this, enableCamera, 0))
    }

    fun setEnableMicroPhone(audioManager: AudioManager?, enableMicroPhone: Boolean) {
        // Both the system microphone mute and the first local audio track are switched, in one
        // queued task. A null audioManager changes only the track.
        executor.execute {
            audioManager?.isMicrophoneMute = !enableMicroPhone
            mediaStream?.audioTracks?.getOrNull(0)?.setEnabled(enableMicroPhone)
        }
    }

    fun setEnableRawSizeMask(enable: Boolean) {
        // Kept in a field as well, so a processor built later starts with the same setting.
        rawSizeMaskEnabled = enable
        virtualBackgroundProcessor?.enableRawSizeMask = enable
    }

    /**
     * Replaces the main client's remote PeerInfo. Nothing happens when no main client exists.
     */
    fun setMainRemotePeerInfo(peerChannel: String, userId: String, nickName: String?) {
        val remotePeerInfo = PeerInfo(userId, peerChannel, nickName)
        mainPeerConnectionClient?.remotePeerInfo = remotePeerInfo
    }

    fun setMainRemoteViewRenderer(viewRenderer: CustomSurfaceViewRenderer) {
        mainPeerConnectionClient?.setRemoteRenderView(viewRenderer)
    }

    fun setOperationCallback(callback: WebRtcOperationCallback?) {
        operationCallback = callback
    }

    fun setUseMediaPipe(context: Context, useMediaPipe: Boolean) {
        // The current processor is detached and released, and then a new one of the chosen type is
        // always built. This call therefore turns the virtual background on even if it was off.
        this.useMediaPipe = useMediaPipe
        videoSource?.setVideoProcessor(null)
        virtualBackgroundProcessor?.release()
        virtualBackgroundProcessor = null
        toggleVirtualBackground(context, true)
    }

    /**
     * Stored for processors built later and pushed to a live processor at once.
     */
    fun setVirtualBackground(url: String?) {
        virtualBackgroundUrl = url
        virtualBackgroundProcessor?.setBackgroundUrl(url)
    }

    fun startCapture() {
        executor.execute(VideoCaptureRunnable(this@WebRtcManager, 1))
    }

    fun startCapture(width: Int, height: Int) {
        executor.execute(CaptureFormatRunnable(width, height, this, 1))
    }

    /** The callee answers: its screen module changes to the answering one (e.g. "knockA"). */
    fun answerCall(module: String) {
        // The channel may be null if the server has not yet sent onRecAlert.
        val channel = localPeerInfo?.channel
        webSocketClient?.sendActionModule(channel, module)
    }

    /**
     * Recording start and stop both go out through sendActionModule with fixed module strings and
     * the local channel.
     */
    fun startConferenceRecord() {
        val channel = localPeerInfo?.channel
        webSocketClient?.sendActionModule(channel, "AXRecd")
    }

    fun stopCapture() {
        executor.execute(VideoCaptureRunnable(this@WebRtcManager, 0))
    }

    fun stopConferenceRecord() {
        val channel = localPeerInfo?.channel
        webSocketClient?.sendActionModule(channel, "KXRecd")
    }

    fun switchCamera(context: Context) {
        // Needs a started local session with video, so localPeerInfo, videoSource and
        // surfaceTextureHelper must all be set. It does nothing while a switch is already in
        // progress.
        if(localPeerInfo == null || videoSource == null || surfaceTextureHelper == null || isSwitchingCamera) {
            return
        }
        executor.execute(CameraSwitchTask(manager = this, context = context.applicationContext, mode = 1))
    }

    /**
     * Run on the executor so the swap takes its turn with capture and SDP tasks. The source peer
     * moves to targetView and the target peer to sourceView.
     */
    fun switchRenderView(
        sourceInfo: PeerInfo?,
        targetInfo: PeerInfo?,
        sourceView: CustomSurfaceViewRenderer?,
        targetView: CustomSurfaceViewRenderer?
    ) {
        // Swap the two peers between their render views
        executor.execute {
            // For example, with the local peer in view A and the remote peer in view B: this call
            // moves the local sink from A to B, and the next call points the remote client at A.
            setPeerRenderView(sourceInfo, targetView)
            setPeerRenderView(targetInfo, sourceView)
        }
    }

    /** True while a virtual background processes the camera's frames. */
    val isVirtualBackgroundOn: Boolean get() = virtualBackgroundProcessor != null

    /**
     * A processor is built only when enabling with none present, and torn down only when disabling
     * with one present. Repeated calls with the same value do nothing. Enabling needs
     * surfaceTextureHelper to be set.
     */
    fun toggleVirtualBackground(context: Context, isEnabled: Boolean) {
        if(isEnabled && virtualBackgroundProcessor == null) {
            virtualBackgroundProcessor = if(useMediaPipe) {
                // Only the MediaPipe processor takes the context. Both processors turn their fps
                // value into a Long for PostValueFunction, which is given 0 here and 1 for ML Kit.
                MediaPipeVirtualBackgroundProcessor(
                    context = context,
                    surfaceTextureHelper = surfaceTextureHelper!!,
                    bgUrl = virtualBackgroundUrl,
                    onBackgroundFpsChanged = { PostValueFunction(this, 0).invoke(it.toLong()) }
                )
            } else {
                MLKitVirtualBackgroundProcessor(
                    surfaceTextureHelper = surfaceTextureHelper!!,
                    bgUrl = virtualBackgroundUrl,
                    onBackgroundFpsChanged = { PostValueFunction(this, 1).invoke(it.toLong()) }
                )
            }
            virtualBackgroundProcessor?.enableRawSizeMask = rawSizeMaskEnabled
            // Once set on the source, captured frames pass through the processor before they reach
            // the local track.
            videoSource?.setVideoProcessor(virtualBackgroundProcessor)
        } else if(!isEnabled && virtualBackgroundProcessor != null) {
            videoSource?.setVideoProcessor(null)
            virtualBackgroundProcessor?.release()
            virtualBackgroundProcessor = null
            // postValue delivers the null to observers asynchronously, so the duration display
            // clears after the processor is already gone.
            mutableVirtualBgDuration.postValue(null)
        }
    }
}
