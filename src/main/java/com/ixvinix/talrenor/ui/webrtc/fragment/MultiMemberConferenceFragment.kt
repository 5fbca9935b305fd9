/*
 * Runs a video conference with four video tiles. It reads a ConferenceParameter from its arguments
 * and asks for permissions; once they are granted, a worker HandlerThread opens the WebSocket
 * through WebRtcManager. The fragment registers itself as WebRtcManager's WebRtcOperationCallback,
 * so connection, peer and room events come back to the overrides here. Those overrides pick tiles
 * and post numbered messages to MultiMemberConferenceHandler. Peers that get no tile go to the
 * SideBarMemberPanel list with their video paused, and drag-and-drop moves peers between the list
 * and the tiles. Teardown is split: onDestroyView releases views, and onDestroy releases threads,
 * WebRTC, EGL and audio state.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcEngine
import android.Manifest
import android.content.Context
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.account.MemberManager
import backpress.BackPressHandler
import callbacks.ListRequestListener
import callbacks.PermissionRequester
import com.talrenor.R
import com.talrenor.databinding.FragmentMulitMemberConferenceBinding
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceViewRenderer
import com.ixvinix.talrenor.ui.webrtc.component.ListPopupWindow
import com.ixvinix.talrenor.ui.webrtc.component.SideBarMemberPanel
import com.ixvinix.talrenor.ui.webrtc.component.TouchMoveGesture
import com.ixvinix.talrenor.ui.webrtc.component.WebRtcAudioManager
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcManager
import com.ixvinix.talrenor.ui.webrtc.component.peerconnection.WebRtcOperationCallback
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo
import app.webrtc.listener.FragmentCallbackDispatcher
import app.webrtc.listener.MultiMemberConferenceClickListener as ConferenceToolClickListener
import app.webrtc.listener.MultiMemberConferenceEventHandler
import app.webrtc.listener.MultiMemberConferenceDialogClickListener
import app.webrtc.listener.MultiMemberConferenceHandler
import app.webrtc.listener.MultiMemberConferenceListener
import app.dialog.DialogHelper
import helper.ActivityHelper
import app.notification.NotificationHelper
import org.webrtc.EglBase
import org.webrtc.SessionDescription
import app.util.ActivityUtils
import app.util.CommonUtils2
import java.util.ArrayList
import java.util.HashMap

class MultiMemberConferenceFragment : Fragment(), WebRtcOperationCallback, BackPressHandler {
    /**
     * Argument keys that onCreate reads. The conference parameter is required; the user id and
     * chatroom id may be absent and are then null.
     */
    companion object {
        const val BUNDLE_KEY_CONFERENCE_PARAMETER = "bundle_key_conference_parameter"
	    const val BUNDLE_KEY_DISPLAY_EA_USER_ID = "BUNDLE_KEY_DISPLAY_EA_USER_ID"
        const val BUNDLE_KEY_CHATROOM_ID = "bundle_key_chatroom_id"
    }

	/**
	 * Set in onCreate from the arguments. The worker thread passes it to
	 * createWebSocketConnection.
	 */
	internal lateinit var conferenceParameter: ConferenceParameter
    /**
     * Passed to the sidebar panel and to every getNickName call, so all displayed names are
     * resolved against this value.
     */
    private var displayEaUserId: String? = null
    internal var chatroomId: String? = null
    /**
     * Exists only between onCreateView and onDestroyView. Callers that use binding!!
     * (setCameraEnabled, the permission callback) must run while the view is alive.
     */
    var binding: FragmentMulitMemberConferenceBinding? = null
	/**
	 * Stays uninitialized when onCreate returns early for missing arguments. That is why
	 * onViewCreated and onDestroy check isInitialized first.
	 */
	private lateinit var mEglBase: EglBase
	/**
	 * Created only after the permissions are granted, and destroyed and cleared in onDestroyView.
	 */
	internal var audioManager: WebRtcAudioManager? = null

    /**
     * Its looper backs nonUIHandler, so the WebSocket connection is created off the main thread.
     */
    private var workerThread: HandlerThread? = null
	private var nonUIHandler: Handler? = null
    /**
     * Receives every numbered UI message posted from the WebRTC callbacks below. It is cleared in
     * onDestroy so that later posts through ?. are dropped.
     */
    private var uiHandler: MultiMemberConferenceHandler? = null

    // Conference renderers
	internal var rendererA: ConferenceViewRenderer? = null
	internal var rendererB: ConferenceViewRenderer? = null
	internal var rendererC: ConferenceViewRenderer? = null
	internal var rendererD: ConferenceViewRenderer? = null

    /**
     * Holds the peers that have no tile. Position 0 of its list is what fills a tile freed by a
     * departing peer.
     */
    internal var sideBarMemberPanel: SideBarMemberPanel? = null
    internal var touchMoveGesture: TouchMoveGesture? = null

	/**
	 * Switched to communication mode with the speakerphone on in onViewCreated, and returned to
	 * MODE_NORMAL in onDestroy.
	 */
	private var systemAudioManager: AudioManager? = null
	/**
	 * Both sound players are created lazily on first use, reused after that, and released in
	 * onDestroy.
	 */
	private var joinSoundPlayer: MediaPlayer? = null
	private var leaveSoundPlayer: MediaPlayer? = null

    internal var isRequestingPermission = false

    internal var popupWindow: ListPopupWindow? = null

    /**
     * Guards pauseRemoteVideos and resumeRemoteVideos so that repeated onStop or onHiddenChanged
     * calls pause or resume only once.
     */
    private var isPaused = false
    /**
     * When true, pausing and resuming remote video also turns the local camera off and on.
     */
    internal var shouldSyncCamera = true
    internal var isVideoEnabled = true

    /**
     * Created with the fragment and shared by every callback. onCreate registers this fragment as
     * its callback, and onDestroy unregisters it.
     */
    val webRtcManager = WebRtcManager()

	// ===== Lifecycle =====
    override fun onCreate(savedInstanceState: Bundle?) {
        // With no arguments the fragment pops itself and skips all setup. Missing
        // ConferenceParameter inside a bundle throws instead.
        super.onCreate(savedInstanceState)

        LogUtil.log("MultiMemberConferenceFragment", "onCreate")

        val bundle = arguments
        if (bundle != null) {
            conferenceParameter = bundle.getParcelable<ConferenceParameter>(BUNDLE_KEY_CONFERENCE_PARAMETER)
                ?: throw RuntimeException()
            displayEaUserId = bundle.getString(BUNDLE_KEY_DISPLAY_EA_USER_ID)
            chatroomId = bundle.getString(BUNDLE_KEY_CHATROOM_ID)
        } else {
            CommonUtils2.popBackStack(parentFragmentManager)
            return
        }

        // Marks that a conference fragment exists; onDestroy resets the flag.
        DynamicData.isConferenceOnCreate = true
        workerThread = HandlerThread("multi_conference_worker").also { thread ->
            thread.start()
            nonUIHandler = Handler(thread.looper) { message ->
                LogUtil.dateFormat
                // Message 0 is sent only from the permission success callback, so the WebSocket
                // opens after the permissions are granted. The connection result comes back
                // through onWebSocketConnect.
                when (message.what) {
                    0 -> webRtcManager.createWebSocketConnection(conferenceParameter)
                }
                return@Handler true
            }
        }
        uiHandler = MultiMemberConferenceHandler(this)
        // All four renderers and the main peer connection are built on this EGL context.
        mEglBase = WebRtcEngine.createEglBase()

        webRtcManager.setOperationCallback(this)
    }

	override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        LogUtil.log("MultiMemberConferenceFragment", "onCreateView")

        // The binding is kept in a field so that other methods can reach the views until
        // onDestroyView clears it.
        val binding = FragmentMulitMemberConferenceBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		LogUtil.log("MultiMemberConferenceFragment", "onViewCreated")
		super.onViewCreated(view, savedInstanceState)
		// Skips view setup when onCreate bailed out, since the renderers need the EGL context.
		if (!::mEglBase.isInitialized) return
		val context = view.context
		view.keepScreenOn = true
		val binding = binding!!

		// Each ConferenceToolClickListener index below selects the action for one toolbar button;
		// the listener handles the index.
		ViewCompat.setOnApplyWindowInsetsListener(binding.toolContainer, FragmentCallbackDispatcher(0))

		val systemAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
		systemAudioManager.mode = AudioManager.MODE_IN_COMMUNICATION
		this.systemAudioManager = systemAudioManager
		this.systemAudioManager?.isSpeakerphoneOn = true

		// 初始化 MemberPanel
		val memberLayout = view.findViewById<LinearLayout>(R.id.memberArea)
		val memberListView = view.findViewById<ListView>(R.id.memberListView)
		sideBarMemberPanel = SideBarMemberPanel(
			context, displayEaUserId, memberLayout, binding.sidebarBtn, memberListView
		)

		// 設定按鈕點擊事件
		binding.sidebarBtn.setOnClickListener(ConferenceToolClickListener(this, 0))
		binding.moreBtn.setOnClickListener(ConferenceToolClickListener(this, 1))
		binding.hangupCall.setOnClickListener(ConferenceToolClickListener(this, 2))
		binding.camera.setOnClickListener(ConferenceToolClickListener(this, 3))
		binding.microPhone.setOnClickListener(ConferenceToolClickListener(this, 4))
		binding.switchCamera.setOnClickListener(ConferenceToolClickListener(this, 5))
		binding.btnBluetooth.setOnClickListener(ConferenceToolClickListener(this, 6))

		// 初始化 ConferenceViewRenderer
		rendererA = ConferenceViewRenderer(
			mEglBase.eglBaseContext, binding.conferenceA, "A", dragListener = conferenceDragListener
		)
		rendererB = ConferenceViewRenderer(
			mEglBase.eglBaseContext, binding.conferenceB, "B", dragListener = conferenceDragListener
		)
		rendererC = ConferenceViewRenderer(
			mEglBase.eglBaseContext, binding.conferenceC, "C", dragListener = conferenceDragListener
		)
		rendererD = ConferenceViewRenderer(
			mEglBase.eglBaseContext, binding.conferenceD, "D", dragListener = conferenceDragListener
		)

		// TouchMoveGesture
		val listener = MultiMemberConferenceEventHandler(this, 0)
		// The gesture is tied to the four tile roots. The touch timer is turned off, so the 3000
		// value is not used to start a timer here.
		touchMoveGesture = TouchMoveGesture(binding.conferenceLayout, 3000, listener).apply {
			setHandleViews(
				binding.conferenceA.root,
				binding.conferenceB.root,
				binding.conferenceC.root,
				binding.conferenceD.root
			)
			enableTouchTimer = false
		}

		// ===== 權限申請 =====
		val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			arrayOf(
				Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.READ_PHONE_STATE
			)
		} else {
			arrayOf(
				Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
				Manifest.permission.READ_PHONE_STATE
			)
		}

		val specialPermissions = buildList<Any?> {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				add(Manifest.permission.BLUETOOTH_CONNECT)
			}
		}

		// 根據 SDK 版本選擇提示文字
		val reason = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			getString(R.string.permission_conference_tip) // Android 12 以上
		} else {
			getString(R.string.permission_conference_tip_below_s) // Android 12 以下（不提示藍牙權限）
		}

		val fragmentActivity = requireActivity()
		val permissionListener = object : ListRequestListener {
				override fun onRequestSuccess(
					permissions: List<String>, isFromUserAgree: Boolean
				) {
					// Audio routing, the Bluetooth button, the call-state listener and the
					// connection start are all deferred until the permissions are granted. The
					// Bluetooth button is shown only when a headset is already connected.
					val audioManager = WebRtcAudioManager(context)
					this@MultiMemberConferenceFragment.audioManager = audioManager
					this@MultiMemberConferenceFragment.audioManager?.setAudioChangeListener(
						MultiMemberConferenceListener(
							this@MultiMemberConferenceFragment, 3
						)
					)
					val currentAudioManager = this@MultiMemberConferenceFragment.audioManager
					if (currentAudioManager != null && currentAudioManager.isBluetoothHeadsetConnected) {
						this@MultiMemberConferenceFragment.binding!!.btnBluetooth.visibility = View.VISIBLE
					} else {
						this@MultiMemberConferenceFragment.binding!!.btnBluetooth.visibility = View.GONE
					}
					val telephonyManager =
						context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
					telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
					this@MultiMemberConferenceFragment.nonUIHandler?.sendEmptyMessage(0)
				}

				// Denying a permission or being sent to the settings screen ends the conference
				// through leaveConference.
				override fun onRequestFailed(failedList: List<String>) {
					leaveConference()
				}

				override fun onGotoSetPermission() {
					leaveConference()
				}
			}

		// every requested permission shares the same explanation text
		val reasons = HashMap<String?, Any?>()
		for (permission in permissions) {
			reasons[permission] = reason
		}
		// When the host activity is not a BaseActivity or has no permissionHelper, no request is
		// made. The success callback then never runs and the connection never starts.
		val baseActivity = fragmentActivity as? BaseActivity
		if (baseActivity != null) {
			val permissionHelper = baseActivity.permissionHelper
			if (permissionHelper != null) {
				PermissionRequester.requestPermissions(
					permissionHelper, fragmentActivity, permissions, ArrayList(specialPermissions),
					reasons, permissionListener
				)
			}
		}
	}


    override fun onDestroyView() {
        // View-bound objects are released here. Threads, WebRTC, EGL and sounds wait for onDestroy
        // because the fragment can outlive its view.
        super.onDestroyView()
        // 釋放 PopupWindow
        popupWindow?.dismiss()
        popupWindow = null
        // 重置視圖引用
        rendererA?.release()
        rendererA = null
        rendererB?.release()
        rendererB = null
        rendererC?.release()
        rendererC = null
        rendererD?.release()
        rendererD = null
        // 釋放其他資源
        audioManager?.destroy()
        audioManager = null
        touchMoveGesture?.release()
        touchMoveGesture = null
        // 清理 binding
        binding = null
    }

	override fun onDestroy() {
		LogUtil.log("MultiMemberConferenceFragment", "onDestroy")
		// Unregistering the callback first keeps WebRTC events from reaching the fragment while it
		// tears down. Stopping the phone listener with LISTEN_NONE runs even when it was never
		// registered.
		webRtcManager.setOperationCallback(null)
		val telephonyManager =
			requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
		// Pending messages are removed before the handlers are dropped, so no queued work runs
		// after destruction. quit then stops the worker looper.
		nonUIHandler?.removeCallbacksAndMessages(null)
		nonUIHandler = null
		uiHandler?.removeCallbacksAndMessages(null)
		uiHandler = null
		workerThread?.quit()
		sideBarMemberPanel?.release()
		val context: Context = requireContext()
		webRtcManager.release(context)
		// The EGL base is released after webRtcManager, whose peer connections use its context.
		if (::mEglBase.isInitialized) mEglBase.release()

		joinSoundPlayer?.release()
		joinSoundPlayer = null
		leaveSoundPlayer?.release()
		leaveSoundPlayer = null
		systemAudioManager?.abandonAudioFocus(null)
		systemAudioManager?.mode = AudioManager.MODE_NORMAL
		DynamicData.isConferenceOnCreate = false
		super.onDestroy()
	}

    override fun onStart() {
        super.onStart()
        LogUtil.log("MultiMemberConferenceFragment", "onStart")
        activity?.let { ActivityHelper.onFragmentShown(it) }
        // Resumes only if a prior onStop or hide paused the video. On the first start isPaused is
        // false, so nothing happens.
        resumeRemoteVideos()
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log("MultiMemberConferenceFragment", "onResume")
        // Clears any fixed orientation while the conference is shown.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        ActivityUtils.hideBottomNav(requireActivity())
    }

	override fun onPause() {
		LogUtil.log("MultiMemberConferenceFragment", "onPause")
		super.onPause()
	}

    override fun onStop() {
        LogUtil.log("MultiMemberConferenceFragment", "onStop")
        super.onStop()
        activity?.let { ActivityHelper.onFragmentHidden(it) }
        // Pauses remote video and the synced camera whenever the fragment leaves the screen.
        pauseRemoteVideos()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.log("MultiMemberConferenceFragment", "onHiddenChanged $hidden")
        // Hiding pauses exactly as onStop does. Showing resumes, but resumeRemoteVideos still
        // returns early if the fragment was never paused.
        if (hidden) {
            activity?.let { ActivityHelper.onFragmentHidden(it) }
            pauseRemoteVideos()
        } else {
            activity?.let { ActivityHelper.onFragmentShown(it) }
            resumeRemoteVideos()
        }
    }

	// ===== WebRTC =====
	override fun onWebSocketConnect() {
		// Runs after the worker opened the WebSocket. The local user's stream goes to tile A and a
		// call notification is attached; message 1 is posted only when the main peer connection is
		// created.
		LogUtil.log("MultiMemberConferenceFragment", "onWebSocketConnect")
		val userId = AppPreferences2.getUserId()
		val nickname = AppPreferences2.getNickname()

        val context = context
        if (context != null) {
            // the helper instance is obtained before the notification is built
            NotificationHelper.getInstance()
            val builder = NotificationHelper.buildCallNotification(
                context, MessagePlus::class.java, getString(R.string.conference_in_progress)
            )
            if (webRtcManager.createMainPeerConnection(
                    context,
                    mEglBase,
                    userId,
                    nickname,
                    true,
                    false,
                    rendererA?.getViewRenderer(),
                    builder.build()
                )
			) {
				uiHandler?.sendEmptyMessage(1)
			}
		}
	}

	override fun onWebSocketDisConnect() {
		LogUtil.log("MultiMemberConferenceFragment", "onWebSocketDisConnect")
		val context = context
		if (context != null) {
			// Posts message 7 with the server error text. Without a context nothing is posted.
			uiHandler?.obtainMessage(7, context.getString(R.string.serverError))?.sendToTarget()
		}
	}

	override fun onConferenceRecord(isSuccess: Boolean) {
	}

	/**
	 * Connects a remote peer's stream. The peer goes into the first free tile, or into the sidebar
	 * list with its video paused when all four tiles are taken.
	 */
	override fun onAddVideo(
		peerChannel: String,
		virtualChannel: String,
		userId: String,
		nickName: String,
		role: String,
		sdp: SessionDescription
	) {
		LogUtil.log(
			"MultiMemberConferenceFragment", "onAddVideo $peerChannel $virtualChannel $userId $nickName"
		)
		val freeRenderer = findFreeRenderer()
		val renderer = freeRenderer?.getViewRenderer()
		val context = context
		if (context != null && webRtcManager.createPeerConnection(
				peerChannel, virtualChannel, userId, nickName, sdp, renderer
			)
		) {
			val peerInfo = webRtcManager.getPeerInfo(peerChannel)
			// When the member is not cached and userId is non-empty, a query is started and the
			// cache is read again. The member may still be null afterwards, and then no member is
			// set on the peer.
			var member = MemberManager.getInstance().getMember(context, userId)
			if (member == null && !TextUtils.isEmpty(userId)) {
				if (this.context != null) {
					UserInfoApiProcessor.queryMembers(this.context, userId)
				}
				member = MemberManager.getInstance().getMember(context, userId)
			}
			member?.let { peerInfo?.setMember(it) }
			if (freeRenderer != null) {
				uiHandler?.obtainMessage(2, peerInfo)?.sendToTarget()
				// Message 5 for the new tile is posted only when no tile is full screen.
				if (!isAnyRendererFullScreen()) {
					uiHandler?.obtainMessage(5, 0, 0, freeRenderer)?.sendToTarget()
				}
			} else {
				uiHandler?.obtainMessage(3, 0, 0, peerInfo)?.sendToTarget()
				pausePeerVideo(peerInfo)
			}
			// Message 8 carries the joiner's display name. It is sent on both branches.
			uiHandler?.obtainMessage(8, peerInfo?.getNickName(displayEaUserId))?.sendToTarget()
		}
	}

	override fun onP2pScreenShareChange(peerChannel: String, isScreenShare: Boolean) {
	}

	/**
	 * Like onAddVideo, but the peer becomes the main remote peer and its free tile's view is set
	 * as the main remote renderer. When no tile is free the peer goes to the list; unlike
	 * onAddVideo, its video is not paused here.
	 */
	override fun onShowVideo(
		peerChannel: String, userId: String, nickname: String, role: String
	) {
		LogUtil.log("MultiMemberConferenceFragment", "onShowVideo $peerChannel $userId $nickname")
        val context = context
        if (context != null) {
            webRtcManager.setMainRemotePeerInfo(peerChannel, userId, nickname)
            val peerInfo = webRtcManager.getPeerInfo(peerChannel)
            var member = MemberManager.getInstance().getMember(context, userId)
            if (member == null && !TextUtils.isEmpty(userId)) {
                if (this.context != null) {
                    UserInfoApiProcessor.queryMembers(this.context, userId)
                }
                member = MemberManager.getInstance().getMember(context, userId)
            }
            peerInfo?.setMember(member)
            val freeRenderer = findFreeRenderer()
            val renderer = freeRenderer?.getViewRenderer()
            if (freeRenderer != null) {
                webRtcManager.setMainRemoteViewRenderer(renderer!!)
                Message.obtain(uiHandler, 2, peerInfo).sendToTarget()
                if (!isAnyRendererFullScreen()) {
                    Message.obtain(uiHandler, 5, 0, 0, freeRenderer).sendToTarget()
                }
            } else {
                uiHandler?.obtainMessage(3, 0, 0, peerInfo)?.sendToTarget()
            }
            uiHandler?.obtainMessage(8, peerInfo?.getNickName(displayEaUserId))?.sendToTarget()
        }
	}

	override fun onPeerJoin(peerChannel: String, userId: String, nickname: String, role: String) {
		LogUtil.log(
			"MultiMemberConferenceFragment", "onPeerJoin $peerChannel $userId $nickname $role"
		)
	}

	override fun onPeerLeave(peerChannel: String, userId: String, role: String) {
		LogUtil.log(
			"MultiMemberConferenceFragment", "onPeerLeave $peerChannel $userId $role"
		)
	}

    override fun onHideVideo(peerChannel: String) {
        LogUtil.log("MultiMemberConferenceFragment", "onHideVideo $peerChannel")

        // Unknown channels are ignored. For a known peer, message 9 carries its name and the main
        // remote peer is cleared before the tile is reused.
        val peerInfo = webRtcManager.getPeerInfo(peerChannel)
	    peerInfo?.let {
		    val renderer = findRendererByPeer(it)
		    uiHandler?.obtainMessage(9, peerInfo.getNickName(displayEaUserId))?.sendToTarget()
		    webRtcManager.removeMainRemotePeerInfo()
		    if (renderer != null) {
			    // Message 13 is posted when the hidden peer's tile was the full-screen one.
			    if (isAnyRendererFullScreen() && renderer.isFullScreen) {
				    uiHandler?.sendEmptyMessage(13)
			    }
			    // The freed tile is refilled from sidebar position 0 when the list has members.
			    // Otherwise message 5 is sent with arg1 8 for that tile.
			    if (sideBarMemberPanel?.isMemberListEmpty == false) {
				    showMemberInRenderer(0, renderer)
			    } else {
				    uiHandler?.obtainMessage(5, 8, 0, renderer)?.sendToTarget()
			    }
		    } else {
			    // 如果沒有輸出則放到列表，那要把他從列表移除
			    uiHandler?.obtainMessage(4, peerInfo)?.sendToTarget()
		    }
	    }
    }

	/**
	 * Same tile handling as onHideVideo, but it runs only if removePeerConnection succeeds. The
	 * tile's peer is cleared before the refill, so showMemberInRenderer sees no old peer to move
	 * to the list.
	 */
	override fun onDelVideo(peerChannel: String) {
		LogUtil.log("MultiMemberConferenceFragment", "onDelVideo $peerChannel")
		val peerInfo = webRtcManager.getPeerInfo(peerChannel)
        peerInfo?.let {
            val renderer = findRendererByPeer(it)
            uiHandler?.obtainMessage(9, it.getNickName(displayEaUserId))?.sendToTarget()
            val success = webRtcManager.removePeerConnection(peerChannel)
            if (success) {
		        if (renderer != null) {
			        if (isAnyRendererFullScreen() && renderer.isFullScreen) {
				        uiHandler?.sendEmptyMessage(13)
			        }
			        if (sideBarMemberPanel?.isMemberListEmpty == false) {
				        renderer.setPeerInfo(null)
				        showMemberInRenderer(0, renderer)
			        } else {
				        uiHandler?.obtainMessage(5, 8, 0, renderer)?.sendToTarget()
			        }
		        } else {
			        // 如果沒有輸出則放到列表，那要把他從列表移除
			        uiHandler?.obtainMessage(4, peerInfo)?.sendToTarget()
		        }
	        }
        }
    }

	override fun onPeerConnectionCreated(channel: String) {
		LogUtil.log("MultiMemberConferenceFragment", "onPeerConnectionCreated $channel")
	}

	override fun onMessage(id: String, message: String, level: String) {
		LogUtil.log("MultiMemberConferenceFragment", "onMessage $id $message $level")
	}

	/**
	 * Cause "16" gets message 14. Any other cause is turned into text by getReleaseCauseMessage
	 * and shown through message 7, but only while the handler and a context exist.
	 */
	override fun onRelease(cause: String) {
		LogUtil.log("MultiMemberConferenceFragment", "onRelease")

        if ("16" == cause) {
            uiHandler?.sendEmptyMessage(14)
        } else if (uiHandler != null && context != null) {
            val userMessage = webRtcManager.getReleaseCauseMessage(requireContext(), cause)
            uiHandler?.obtainMessage(7, userMessage)?.sendToTarget()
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

	override fun onPeerInfoChange(peerInfo: PeerInfo) {
		LogUtil.log("MultiMemberConferenceFragment", "onPeerInfoChange $peerInfo")
        // Message 2 hands the changed peer to the UI handler to redraw its tile.
        uiHandler?.let {
            val message = it.obtainMessage(2, peerInfo)
            message?.sendToTarget()
        }
    }

	override fun onRoomInfoChange() {
		LogUtil.log("MultiMemberConferenceFragment", "onRoomInfoChange ")
		// Copies each listed user's share and video flags into the known PeerInfo, and posts
		// message 2 for each one. Message 12 is posted afterwards even when roomInfo is null.
		val roomInfo = webRtcManager.roomInfo
		roomInfo?.let {
			it.userIdList.forEach { itVI ->
				val peerChannel = itVI.channel
				val peerInfo = webRtcManager.getPeerInfo(peerChannel)
				if (peerInfo != null) {
					peerInfo.isShare = itVI.isShare
					peerInfo.isCameraEnable = itVI.isVideoEnable
					Message.obtain(uiHandler, 2, peerInfo).sendToTarget()
				}
			}
		}
		uiHandler?.sendEmptyMessage(12)
	}

	// ===== Helper Methods =====
	fun isAnyRendererFullScreen(): Boolean {
		// Renderers that are null because the view is gone count as not full screen.
		val isFullScreen = rendererA?.isFullScreen == true || rendererB?.isFullScreen == true || rendererC?.isFullScreen == true || rendererD?.isFullScreen == true
		return isFullScreen
	}

    // 退出全螢幕並重新顯示有成員的畫面
    fun resetRendererStates() {
        // Local peers are made visible again but are not resumed, because only remote video is
        // ever paused.
        val renderers = getRenderers()

	    renderers.forEach {
		    it.isFullScreen = false
		    if (it.peerInfo != null) {
			    it.setVisibility(View.VISIBLE)
			    val peerInfo = it.peerInfo
			    if (peerInfo != null && !peerInfo.isLocal) {
				    resumePeerVideo(peerInfo)
			    }
		    }
	    }
    }

    override fun onBackPressed(): Boolean {
        // Back is always consumed. Leaving happens only through the dialog's positive button,
        // handled by MultiMemberConferenceDialogClickListener index 0; cancel just closes the
        // dialog.
        LogUtil.log("MultiMemberConferenceFragment", "onBackPressed")
        val context = context
        if (context != null) {
            val builder = DialogHelper.createBuilder(context, false).apply {
                setTitle(context.getString(R.string.app_name))
	            setMessage(context.getString(R.string.exit_conference_confirm))
                setPositiveButton(
                    context.getString(R.string.confirm), MultiMemberConferenceDialogClickListener(
                        this@MultiMemberConferenceFragment, 0
                    )
                )
                setNegativeButton(
                    context.getString(R.string.cancel), null
                )
            }
            builder.create().show()
        }
        return true
    }

    // 暫停遠端視訊
    fun pauseRemoteVideos() {
	    // Sets isPaused before pausing the tiles. A second call, for example onStop after a hide,
	    // returns at once.
	    if (isPaused) return
        if (shouldSyncCamera) {
            setCameraEnabled(false)
        }
        isPaused = true
        getRenderers().forEach {
            val peerInfo = it.peerInfo
	        if (peerInfo != null && !peerInfo.isLocal) {
                pausePeerVideo(peerInfo)
            }
        }
    }

    // 恢復遠端視訊
    fun resumeRemoteVideos() {
	    // A hidden fragment stays paused until onHiddenChanged(false). The camera is checked
	    // before it is re-enabled.
	    if (isHidden || !isPaused) return
        val applicationContext: Context = requireContext().applicationContext
        webRtcManager.checkCamera(applicationContext)
        if (shouldSyncCamera) {
            setCameraEnabled(true)
        }
        isPaused = false
        getRenderers().forEach {
            val peerInfo = it.peerInfo
	        if (peerInfo != null && !peerInfo.isLocal) {
                resumePeerVideo(peerInfo)
            }
        }
    }

    // 離開會議
    fun leaveConference() {
        // Before onResume, for example on a permission denial during onViewCreated, the whole
        // activity finishes. Once resumed, only this fragment is popped. Incoming or active phone
        // calls also come here.
        webRtcManager.closeConnection()
        if (!isResumed) {
            activity?.finish()
        } else {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    /**
     * Returns the existing tiles in order A, B, C, D, skipping null ones. After onDestroyView the
     * list is empty.
     */
    fun getRenderers(): ArrayList<ConferenceViewRenderer> {
        val renderers = arrayListOf<ConferenceViewRenderer>()
	    rendererA?.let { renderers.add(it) }
	    rendererB?.let { renderers.add(it) }
	    rendererC?.let { renderers.add(it) }
	    rendererD?.let { renderers.add(it) }
        return renderers
    }

    /**
     * Scans A to D and returns the first tile without a peer. When rendererA is null, its check
     * already succeeds and null is returned, so callers take their no-free-tile branch.
     */
    fun findFreeRenderer(): ConferenceViewRenderer? {
		if (rendererA?.peerInfo == null) return rendererA
		if (rendererB?.peerInfo == null) return rendererB
		if (rendererC?.peerInfo == null) return rendererC
		if (rendererD?.peerInfo == null) return rendererD
		return null
    }

    /**
     * Matches by equals against each tile's peer. A null tile yields a null peer, which never
     * equals the non-null argument.
     */
    fun findRendererByPeer(peerInfo: PeerInfo): ConferenceViewRenderer? {
	    when (peerInfo) {
		    rendererA?.peerInfo -> return rendererA
		    rendererB?.peerInfo -> return rendererB
		    rendererC?.peerInfo -> return rendererC
		    rendererD?.peerInfo -> return rendererD
	    }
        return null
    }

    /**
     * Moves the sidebar peer at peerIndex into the tile and sends the tile's previous peer to the
     * list. Message 4 removes the new peer from the list, and message 3 inserts the old one at
     * that index. For a drop with text "2", the peer at list position 2 takes the tile; its video
     * resumes and the displaced peer's video pauses.
     */
    fun showMemberInRenderer(peerIndex: Int, corRenderer: ConferenceViewRenderer) {
        val oldPeerInfo = corRenderer.peerInfo
        var newPeerInfo: PeerInfo? = null
        if (sideBarMemberPanel != null) {
            newPeerInfo = sideBarMemberPanel!!.getPeerInfoByPosition(peerIndex)
        }
        webRtcManager.switchRenderView(
            newPeerInfo, oldPeerInfo, null, corRenderer.getViewRenderer()
        )
        uiHandler?.let {
            it.obtainMessage(4, newPeerInfo).sendToTarget()
            it.obtainMessage(3, peerIndex, 0, oldPeerInfo).sendToTarget()
        }
		if (newPeerInfo != null) resumePeerVideo(newPeerInfo)
		if (oldPeerInfo != null) pausePeerVideo(oldPeerInfo)
    }

    /**
     * Both helpers accept null and then do nothing. Otherwise they act on the peer's channel
     * through webRtcManager.
     */
    fun pausePeerVideo(peerInfo: PeerInfo?) {
        if (peerInfo != null) {
            val peerChannel = peerInfo.channel
            webRtcManager.pauseVideo(peerChannel)
        }
    }

    fun resumePeerVideo(peerInfo: PeerInfo?) {
        if (peerInfo != null) {
            val peerChannel = peerInfo.channel
            webRtcManager.resumeVideo(peerChannel)
        }
    }

    // 交換兩個畫面中顯示的成員
    fun exchangeRenderView(rendererToSend: ConferenceViewRenderer, rendererToReceive: ConferenceViewRenderer) {
        // Swaps only between two distinct tiles that both hold peers. Dropping a tile onto itself,
        // or onto an empty tile, does nothing.
        if (rendererToSend != rendererToReceive) {
            val peerToSend = rendererToSend.peerInfo
            val peerToReceive = rendererToReceive.peerInfo
            if (peerToSend != null && peerToReceive != null) {
                webRtcManager.switchRenderView(
                    peerToSend, peerToReceive, rendererToSend.getViewRenderer(), rendererToReceive.getViewRenderer()
                )
            }
        }
    }

    /**
     * MediaPlayer.create may return null, in which case ?.start skips playback and creation is
     * tried again on the next call.
     */
    fun playJoinSoundEffect() {
        if (joinSoundPlayer == null) {
            joinSoundPlayer = MediaPlayer.create(context, R.raw.conference_join)
        }
        joinSoundPlayer?.start()
    }

    fun playLeaveSoundEffect() {
        if (leaveSoundPlayer == null) {
            leaveSoundPlayer = MediaPlayer.create(context, R.raw.conference_leave)
        }
        leaveSoundPlayer?.start()
    }

    /**
     * Asks for transient focus on the voice-call stream without a listener. onDestroy abandons it
     * with the same null listener.
     */
    fun requestAudioFocus() {
        val context = context ?: return
        val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        manager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
        LogUtil.dateFormat
    }

    fun updatePeerUI(info: PeerInfo?, renderer: ConferenceViewRenderer?) {
        // Ignored once the fragment is detached or its view is gone. The camera is shown as
        // enabled unless info is non-null with isCameraEnable false, so null info shows as
        // enabled.
        if (isAdded && binding != null) {
            if (renderer != null) {
                renderer.setPeerInfo(info)
                renderer.setName(info?.getNickName(displayEaUserId))
                renderer.setCameraEnable(!(info != null && !info.isCameraEnable))
                renderer.changeScalingType()
            }
        }
    }

	/**
	 * On drop, clip text that parses as an int is a sidebar list position, so the peer at that
	 * position fills this tile. Any other text is compared with each tile's tag and the two tiles
	 * swap peers. Text matching neither does nothing.
	 */
	private val conferenceDragListener: ConferenceViewRenderer.OnConferenceDragListener =
		object : ConferenceViewRenderer.OnConferenceDragListener {
			override fun onDrag(viewRenderer: ConferenceViewRenderer, event: DragEvent) {
				if (event.action == DragEvent.ACTION_DROP) {
					viewRenderer.toString()
					val clipData = event.clipData
					if (clipData != null) {
						val text = clipData.getItemAt(0).text.toString()
						try {
							val senderIndex = text.toInt()
							showMemberInRenderer(senderIndex, viewRenderer)
							return
						} catch (ignored: NumberFormatException) {
						}
						val rendererToSend = when {
							text == rendererA?.tag -> rendererA
							text == rendererB?.tag -> rendererB
							text == rendererC?.tag -> rendererC
							text == rendererD?.tag -> rendererD
							else -> null
						}
						if (rendererToSend != null) {
							exchangeRenderView(rendererToSend, viewRenderer)
						}
					}
				}
			}
		}

    /**
     * Registered only after the permissions are granted. A ringing or answered phone call ends the
     * conference.
     */
    private val phoneStateListener: PhoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            when (state) {
                TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK -> {
                    leaveConference()
                }
            }
        }
    }

    /**
     * Uses binding!!, so it must run while the view exists. It changes both the manager's camera
     * and the button icon.
     */
    fun setCameraEnabled(enabled: Boolean) {
	    webRtcManager.setEnableCamera(enabled)
	    binding!!.camera.setImageResource(if (enabled) R.drawable.but_video_on else R.drawable.but_video_off)
    }
}
