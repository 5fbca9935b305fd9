/*
 * Runs an audio-only conference screen that connects through WebRtcManager and shows the session's
 * status. onCreate switches audio to communication mode with the speakerphone on and starts a
 * worker thread. onViewCreated asks for microphone and phone-state permissions; on success it
 * posts message 0 to that thread, which opens the web socket. onWebSocketConnect then builds the
 * main peer connection. Later WebRTC callbacks post numbered messages to AudioRecordHandler, and a
 * ringing or answered phone call leaves the conference. onDestroy undoes the thread, handler,
 * WebRTC, EGL and audio setup.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcEngine
import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import backpress.BackPressHandler
import callbacks.ListRequestListener
import com.airbnb.lottie.LottieDrawable
import com.talrenor.R
import com.talrenor.databinding.FragmentAudioRecordConferenceBinding
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcManager
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcOperationCallback
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo
import com.ixvinix.talrenor.ui.webrtc.viewmodel.AudioRecordConferenceViewModel
import app.webrtc.listener.AudioRecordDialogClickListener
import app.webrtc.listener.AudioRecordHandler
import app.webrtc.listener.ConferenceInfoClickListener
import app.webrtc.listener.ConferenceViewUpdater
import app.webrtc.listener.RecordTimerTickListener
import helper.ActivityHelper
import ui.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.notification.NotificationHelper
import org.webrtc.EglBase
import org.webrtc.SessionDescription
import callbacks.PermissionRequester
import app.util.ActivityUtils
import app.util.CommonUtils2

/**
 * Acts as the WebRtcManager's operation callback and as a back-press handler, so both connection
 * events and the back key are handled here.
 */
class AudioRecordConferenceFragment :
    Fragment(),
    WebRtcOperationCallback,
    BackPressHandler {
    /**
     * Read from the arguments; if absent it stays null and is passed as null to
     * createWebSocketConnection.
     */
    private var peerUserId: String? = null
    /**
     * Only assigned in onCreate when arguments exist, so later code must check isInitialized
     * before touching it.
     */
    private lateinit var conferenceParameter: ConferenceParameter
    /**
     * True between onStop and the next onStart; leaveConference uses it to finish the activity
     * instead of popping the back stack.
     */
    private var isStopped: Boolean = false
    private var audioManager: AudioManager? = null
    /**
     * Bound to handlerThread's looper, so the web socket setup in message 0 runs off the main
     * thread.
     */
    private var mNonUIHandler: Handler? = null
    private var handlerThread: HandlerThread? = null
    private var audioRecordHandler: AudioRecordHandler? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    internal var _binding: FragmentAudioRecordConferenceBinding? = null
    internal val binding: FragmentAudioRecordConferenceBinding
        get() = _binding!!
    /**
     * Previous audio bitrate report. It starts at 14 so a first report of 14 or less already
     * counts as two low readings in onResolutionChange.
     */
    private var lastBitrate: Int = 14
    private val viewModelLazy: Lazy<AudioRecordConferenceViewModel> =
        lazy { ViewModelProvider(this)[AudioRecordConferenceViewModel::class.java] }
    /**
     * Created in onCreate only when arguments exist; onDestroy releases it only if initialised.
     */
    private lateinit var mEglBase: EglBase
    /**
     * Created with the fragment; onCreate registers this fragment as its callback and onDestroy
     * clears it after release.
     */
    internal val webRtcManager: WebRtcManager = WebRtcManager()
    /**
     * Any ringing or off-hook call state leaves the conference; the idle state is ignored. It is
     * registered only after permissions are granted and unregistered in onDestroyView.
     */
    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            when(state) {
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    leaveConference()
                }
                TelephonyManager.CALL_STATE_RINGING -> {
                    leaveConference()
                }
            }
        }
    }

    private val timerTickListener = RecordTimerTickListener()

    /**
     * Without arguments the fragment only pops itself, leaving the lateinit fields, handlers and
     * audio settings untouched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            peerUserId = arguments.getString(BUNDLE_KEY_PEER_USER_ID)
            // A missing conference parameter aborts creation with a RuntimeException rather than
            // continuing half set up.
            conferenceParameter = arguments.getParcelable<ConferenceParameter>(BUNDLE_KEY_CONFERENCE_PARAMETER)
                ?: throw RuntimeException()
            // The flag stays true for the fragment's lifetime and is reset in onDestroy.
            DynamicData.isConferenceOnCreate = true
            // The worker thread is started here and quit in onDestroy.
            handlerThread = HandlerThread("audio_record_conference_worker").apply {
                start()
                val looper = this.looper
                mNonUIHandler = object : Handler(looper) {
                    override fun handleMessage(msg: Message) {
                        when (msg.what) {
                            0 -> {
                                // The outcome is reported asynchronously through
                                // onWebSocketConnect or onWebSocketDisConnect.
                                webRtcManager.createWebSocketConnection(
                                    conferenceParameter, null,
                                    peerUserId, null, "0"
                                )
                            }
                        }
                    }
                }
            }
            // Receives the numbered status messages posted by the WebRTC callbacks below; it is
            // cleared in onDestroy.
            audioRecordHandler = AudioRecordHandler(this)
            mEglBase = WebRtcEngine.createEglBase()
            webRtcManager.setOperationCallback(this)
            // audio setting
            val context = activity
            audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The speakerphone is on for the whole session. onDestroy turns it off again and
            // restores the mode.
            audioManager!!.mode = AudioManager.MODE_IN_COMMUNICATION
            audioManager!!.isSpeakerphoneOn = true
            return
        }
        // Reached only when there were no arguments.
        CommonUtils2.popBackStack(parentFragmentManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // Keeps the display on for as long as this view is shown.
        view.keepScreenOn = true
        binding.run {
            // The chronometer display is reset and each of its ticks is handed to the shared
            // timerTickListener.
            timer.text = "00:00:00"
            timer.onChronometerTickListener = timerTickListener
            infoBtn.setOnClickListener(ConferenceInfoClickListener(
                this@AudioRecordConferenceFragment, 0
            ))
            closeButton.setOnClickListener(ConferenceInfoClickListener(
                this@AudioRecordConferenceFragment, 1
            ))
            // The Lottie animation loops forever once played; updateAudioRecordStatus starts and
            // cancels it.
            recordingImage.setAnimation("audioRecording.json")
            recordingImage.repeatCount = LottieDrawable.INFINITE
        }
        // 需要的權限
        val permission = arrayOf(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
        )
        val context = activity
        // Permissions are requested only while attached to an activity. The connection starts only
        // on success, and refusal or a detour to settings leaves the conference.
        if (context != null) {
            PermissionRequester.requestPermissions(
                requireActivity(), permission,
                context.getString(R.string.permission_microphone_tip),
                object : ListRequestListener {
                    override fun onRequestSuccess(
                        permissions: List<String>, isFromUserAgree: Boolean
                    ) {
                        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
                            .listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
                        // Starts the web socket connection on the worker thread.
                        mNonUIHandler?.sendEmptyMessage(0)
                    }

                    override fun onRequestFailed(failedList: List<String>) {
                        // 使用者拒絕授權
                        leaveConference()
                    }

                    override fun onGotoSetPermission() {
                        leaveConference()
                    }
                })
        }

        viewModelLazy.value.run {
            enterpriseMember.observe(viewLifecycleOwner, Observer(ConferenceViewUpdater(this@AudioRecordConferenceFragment, 0)))
            bigHeadShot.observe(viewLifecycleOwner, Observer(ConferenceViewUpdater(this@AudioRecordConferenceFragment, 1)))
            // conferenceParameter is only set by onCreate when arguments were present, so the
            // lookup is skipped otherwise.
            if (::conferenceParameter.isInitialized) {
                getEnterpriseMember(view.context, conferenceParameter.eaUserId)
            }
        }
        ViewUtils.configureRoot(binding.root, 2, true)
    }

    /**
     * The animation and timer are stopped and the phone listener removed before the binding is
     * cleared, because they all reach views or the context.
     */
    override fun onDestroyView() {
        LogUtil.d(TAG, "onDestroyView")
        super.onDestroyView()
        binding.run {
            recordingImage.cancelAnimation()
            timer.stop()
        }
        // The safe cast yields null when detached, so unregistering is then skipped.
        val telephonyManager = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        telephonyManager?.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        _binding = null
    }

    override fun onResume() {
        LogUtil.d(TAG, "onResume")
        super.onResume()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStart() {
        LogUtil.d(TAG, "onStart")
        super.onStart()
        activity?.let { ActivityHelper.activityStarted(it) }
        // Clearing the flag lets a later leaveConference pop the back stack instead of finishing
        // the activity.
        if (isStopped) isStopped = false
    }

    override fun onPause() {
        LogUtil.d(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        LogUtil.d(TAG, "onStop")
        super.onStop()
        activity?.let { ActivityHelper.activityStopped(it) }
        // Marks the stopped state that leaveConference checks.
        isStopped = true
    }

    override fun onDestroy() {
        LogUtil.d(TAG, "onDestroy")
        super.onDestroy()
        // Pending work is removed before the thread quits, so a queued connection request cannot
        // run during teardown.
        mNonUIHandler?.removeCallbacksAndMessages(null)
        mNonUIHandler = null
        handlerThread?.quit()
        audioRecordHandler?.removeCallbacksAndMessages(null)
        audioRecordHandler = null
        // The manager is released before its callback is cleared.
        webRtcManager.release(requireContext())
        webRtcManager.setOperationCallback(null)
        // mEglBase is only initialised when arguments were present, so it is released only then.
        if (::mEglBase.isInitialized) mEglBase.release()
        // Undoes the speakerphone and mode set in onCreate and abandons the focus from
        // requestAudioFocus.
        audioManager?.isSpeakerphoneOn = false
        audioManager?.abandonAudioFocus(null)
        audioManager?.mode = AudioManager.MODE_NORMAL
        DynamicData.isConferenceOnCreate = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.d(TAG, "onCreateView")
        _binding = FragmentAudioRecordConferenceBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Builds an ongoing-call notification and passes it to createMainPeerConnection. Audio focus
     * is requested on the main dispatcher, and only when the peer connection was created.
     */
    override fun onWebSocketConnect() {
        LogUtil.d(TAG, "onWebSocketConnect")
        val userId = AppPreferences2.getUserId()
        val nickName = AppPreferences2.getNickname()
        val notificationBuilder = NotificationHelper.buildCallNotification(
            context,
            MessagePlus::class.java, getString(R.string.conference_in_progress)
        )
        activity?.let { activity ->
            val notification = notificationBuilder.build()
            // createMainPeerConnection returns whether creation succeeded; the false flags and
            // null argument are passed unchanged.
            val isCreateSuccess = webRtcManager.createMainPeerConnection(
                activity, mEglBase, userId, nickName, false,
                false, null, notification
            )
            if (isCreateSuccess) {
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    requestAudioFocus()
                }
            }
        }
    }

    /**
     * Posts message 5 with a server error text; onRelease uses the same code for its cause text.
     */
    override fun onWebSocketDisConnect() {
        LogUtil.d(TAG, "onWebSocketDisConnect")
        val errorText = getString(R.string.serverError)
        audioRecordHandler?.obtainMessage(
            5,
            errorText
        )?.sendToTarget()
    }

    override fun onConferenceRecord(isSuccess: Boolean) {}

    override fun onAddVideo(
        peerChannel: String, virtualChannel: String, userId: String,
        nickName: String, role: String, sdp: SessionDescription
    ) {
        val msg = "onAddVideo $peerChannel $virtualChannel $userId $nickName"
        LogUtil.d(TAG, msg)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onDelVideo(peerChannel: String) {
        val msg = "onDelVideo $peerChannel"
        LogUtil.d(TAG, msg)
    }

    override fun onHideVideo(peerChannel: String) {
        val msg = "onHideVideo $peerChannel"
        LogUtil.d(TAG, msg)
    }

    /**
     * Any still-pending message 3 is dropped first, so only the newest text stays queued.
     */
    override fun onMessage(id: String, message: String, level: String) {
        LogUtil.d(TAG, "onMessage $id $message $level")
        if (audioRecordHandler?.hasMessages(3) == true) {
            audioRecordHandler?.removeMessages(3)
        }
        val messageStr = audioRecordHandler?.obtainMessage(3, message)
        messageStr?.sendToTarget()
    }

    override fun onP2pScreenShareChange(peerChannel: String, isScreenShare: Boolean) {}

    /**
     * Posts message 1 and message 2 with true, then copies the record file remark into the
     * conference info when one exists.
     */
    override fun onPeerConnectionCreated(channel: String) {
        LogUtil.d(TAG, "onPeerConnectionCreated $channel")
        audioRecordHandler?.obtainMessage(1)?.sendToTarget()
        audioRecordHandler?.obtainMessage(2, true)?.sendToTarget()
        webRtcManager.conferenceInfo?.run {
            recordFileRemark = conferenceParameter.recordFileRemark
        }
    }

    override fun onPeerInfoChange(peerInfo: PeerInfo) {
        LogUtil.d(TAG, "onPeerInfoChange $peerInfo")
    }

    override fun onPeerJoin(peerChannel: String, userId: String, nickname: String, role: String) {
        val msg = "onPeerJoin $peerChannel $userId $role"
        LogUtil.d(TAG, msg)
    }

    override fun onPeerLeave(peerChannel: String, userId: String, role: String) {
        val msg = "onPeerLeave $peerChannel $userId $role"
        LogUtil.d(TAG, msg)
        // Clears the main remote peer's info when a peer leaves.
        webRtcManager.removeMainRemotePeerInfo()
    }

    /**
     * Cause "16" posts message 6 with no text. Any other cause is turned into text by the manager
     * and posted as message 5, which is skipped when there is no context.
     */
    override fun onRelease(cause: String) {
        LogUtil.d(TAG, "onRelease")
        if ("16" == cause) {
            audioRecordHandler?.let {
                Message.obtain(it, 6).sendToTarget()
            }
            return
        }
        context?.let {
            val causeMessage = webRtcManager.getReleaseCauseMessage(it, cause)
            audioRecordHandler?.let { handler ->
                Message.obtain(handler, 5, causeMessage).sendToTarget()
            }
        }
    }

    /**
     * Only audioBitrate is used. Message 2 carries false only when this reading and the previous
     * one are both 14 or less. With last 20 and now 12 it stays true; a second 12 then sends
     * false.
     */
    override fun onResolutionChange(
        channel: String, dialogId: String, roomId: String, width: String,
        height: String, audioBitrate: String, videoBitrate: String, jitter: String,
        packetLoss: String
    ) {
        LogUtil.d(TAG, "onResolutionChange $audioBitrate")
        try {
            if (audioRecordHandler == null) return
            // A still-pending status is dropped so the latest reading wins.
            if (audioRecordHandler?.hasMessages(2) == true) {
                audioRecordHandler?.removeMessages(2)
            }
            // A non-numeric bitrate throws here and is caught below, so no message is sent and
            // lastBitrate is unchanged.
            val bitrateNum = audioBitrate.toInt()
            if (bitrateNum <= 14 && lastBitrate <= 14) {
                audioRecordHandler?.obtainMessage(
                    2,
                    false
                )?.sendToTarget()
            } else {
                audioRecordHandler?.obtainMessage(
                    2,
                    true
                )?.sendToTarget()
            }
            lastBitrate = bitrateNum
        } catch (e: Exception) {
            e.message
        }
    }

    override fun onRoomInfoChange() {}

    override fun onShowVideo(peerChannel: String, userId: String, nickname: String, role: String) {
        val msg = "onShowVideo $peerChannel $userId $nickname"
        LogUtil.d(TAG, msg)
    }

    /**
     * Always returns true, consuming the back press. The non-cancelable dialog's positive button
     * goes to AudioRecordDialogClickListener with 0, and its negative button only dismisses.
     */
    override fun onBackPressed(): Boolean {
        LogUtil.d(TAG, "onBackPressed")
        val context = activity
        context?.let {
            val builder = AlertDialog.Builder(context).apply {
                setCancelable(false)
                setTitle(context.getString(R.string.conference))
                setMessage(context.getString(R.string.exit_conference_confirm))
                setPositiveButton(
                    context.getString(R.string.confirm),
                    AudioRecordDialogClickListener(this@AudioRecordConferenceFragment, 0)
                )
                setNegativeButton(context.getString(R.string.cancel), null)
            }
            builder.create().show()
        }
        return true
    }

    /**
     * Asks for transient focus on the voice-call stream without a focus listener, and does nothing
     * when detached.
     */
    internal fun requestAudioFocus() {
        val context = context ?: return
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            .requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    // shows the recording animation when true, otherwise the warning layout
    internal fun updateAudioRecordStatus(isRecording: Boolean) {
        // Messages can arrive after the view is destroyed or the fragment detached, so views are
        // touched only while both are still present.
        if (isAdded && _binding != null) {
            if (!isRecording) {
                binding.warningLayout.visibility = View.VISIBLE
                binding.recordingImage.visibility = View.GONE
                binding.recordingImage.cancelAnimation()
                return
            }
            binding.warningLayout.visibility = View.GONE
            binding.recordingImage.visibility = View.VISIBLE
            // Avoids restarting an animation that is already playing.
            if (!binding.recordingImage.isAnimating) {
                binding.recordingImage.playAnimation()
            }
        }
    }

    /** The close button leaves the conference. */
    internal fun handleButtonClick() = leaveConference()

    /** The server ended the session normally (cause "16"): the conference is left. */
    internal fun onRecordFinished() = leaveConference()

    /**
     * The connection is closed first. When stopped, the whole activity finishes; otherwise only
     * this fragment is popped.
     */
    fun leaveConference() {
        webRtcManager.closeConnection()
        if (isStopped) {
            activity?.finish()
        } else {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    companion object {
        private val TAG: String = AudioRecordConferenceFragment::class.java.simpleName
        const val BUNDLE_KEY_PEER_USER_ID = "bundle_key_peer_user_id"
        const val BUNDLE_KEY_CONFERENCE_PARAMETER = "bundle_key_conference_parameter"

        /**
         * Formats seconds as HH:MM:SS with two-digit padding. For 3725, seconds 5, minutes 62 % 60
         * = 2 and hours 1 give "01:02:05"; hours wrap modulo 60.
         */
        @JvmStatic
        fun formatDuration(totalSeconds: Long): String {
            val seconds = totalSeconds % 60
            val minutes = totalSeconds / 60 % 60
            val hours = totalSeconds / 60 / 60 % 60
            val sSeconds = if (seconds < 10) "0$seconds" else seconds.toString()
            val sMinutes = if (minutes < 10) "0$minutes" else minutes.toString()
            val sHours = if (hours < 10) "0$hours" else hours.toString()
            return "$sHours:$sMinutes:$sSeconds"
        }
    }
}
