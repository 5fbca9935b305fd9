/*
 * Applies one-to-one video call events to VideoCallFragment on the main looper, with Message.what
 * choosing the step and obj or arg1 carrying the payload. Like the conference handler, it keeps
 * the fragment weakly and drops messages once the fragment is detached or its binding is gone. A
 * call moves through message 7, which takes audio focus, starts capture when the camera is
 * permitted and rings according to role. Message 8 then stops ringing and sets up connected audio
 * and views, and message 9 may post a missed-call notification and always hangs up.
 */
package app.webrtc.listener

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import app.notification.NotificationHelper
import app.util.CommonUtils2
import app.voip.CallHelper
import com.talrenor.R
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo
import com.ixvinix.talrenor.ui.webrtc.fragment.VideoCallFragment
import java.lang.ref.WeakReference

class VideoCallHandler(fragment: VideoCallFragment) : Handler(Looper.getMainLooper()) {

    /**
     * Held weakly so pending messages do not keep a destroyed fragment alive.
     */
    val fragmentRef = WeakReference(fragment)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val fragment = fragmentRef.get()
        if (fragment == null || !fragment.isAdded) return
        // Checked separately because the branches below dereference binding with !!.
        if (fragment._binding == null) {
            return
        }
        
        when (msg.what) {
            4 -> { // 顯示對話框
                val dialogMessage = msg.obj as? String
                dialogMessage?.let {
                    // requireContext does not throw here, as isAdded was checked above.
                    val dialog = AlertDialog.Builder(fragment.requireContext())
                    dialog.setCancelable(false)
                    dialog.setTitle(R.string.app_name)
                    dialog.setMessage(dialogMessage)
                    dialog.setPositiveButton(R.string.confirm, VideoCallDialogClickListener(fragment, 1))
                    dialog.create()
                    dialog.show()
                }
            }
            2 -> { // 啟用接聽按鈕
                fragment.binding!!.answer.isEnabled = true
                fragment.binding!!.closeCameraAnswerBtn.isEnabled = true
                // 隱藏啟動遮罩
                fragment.binding!!.closeCameraAnswerBtnMask.visibility = View.GONE
                // 隱藏撥號中提示
                fragment.binding!!.connectText.visibility = View.GONE
            }
            5 -> { // 顯示 Toast
                val message = msg.obj as? String
                message?.let { CommonUtils2.showToast(fragment.requireContext(), it) }
            }
            1 -> { // 更新名稱
                val userId = msg.obj as? String
                // A null or non-String obj clears the name, since setText then receives null.
                fragment.binding!!.nameText.setText(userId)
            }
            6 -> { // 調整小視窗尺寸
                val offsetX = msg.arg1

                // arg1 為 0 時寬高互換
                val localRenderWidth = if (offsetX == 0) {
                    fragment.resources.getDimensionPixelSize(R.dimen.local_render_height)
                } else {
                    fragment.resources.getDimensionPixelSize(R.dimen.local_render_width)
                }
                val localRenderHeight = if (offsetX == 0) {
                    fragment.resources.getDimensionPixelSize(R.dimen.local_render_width)
                } else {
                    fragment.resources.getDimensionPixelSize(R.dimen.local_render_height)
                }
                var layoutParams = fragment.binding!!.smallViewRender.layoutParams
                layoutParams.width = localRenderWidth
                layoutParams.height = localRenderHeight
                fragment.binding!!.smallViewRender.layoutParams = layoutParams
                // smallAlertArea gets the same size so it stays matched to smallViewRender;
                // reassigning layoutParams makes each view lay out again.
                layoutParams = fragment.binding!!.smallAlertArea.layoutParams
                layoutParams.width = localRenderWidth
                layoutParams.height = localRenderHeight
                fragment.binding!!.smallAlertArea.layoutParams = layoutParams
            }
            7 -> { // 通話連線中
                fragment.requestAudioFocus()

                // 檢查 CAMERA 權限再啟動視訊採集
                val cameraPermissionGranted = ContextCompat.checkSelfPermission(
                    fragment.requireContext(), Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
                // Without camera permission the call still proceeds, only without starting local
                // capture.
                if (cameraPermissionGranted) {
                    fragment.webRtcManager.startCapture()
                }

                // The caller hides the connecting text and starts its own ringing; the callee
                // rings through the fragment's audio manager, media player and vibrator.
                if (fragment.isCaller) {
                    // Caller 端：開始撥號響鈴
                    fragment.binding!!.connectText.visibility = View.GONE
                    fragment.startCallerRinging()
                } else {
                    // Callee 端：播放來電鈴聲
                    CallHelper.playRingtone(
                        fragment.requireContext(),
                        fragment.audioManager,
                        fragment.mediaPlayer,
                        fragment.vibrator
                    )
                }
            }
            8 -> { // 通話已連線
                val userId = msg.obj as? String
                // Without a String userId the whole message is ignored, leaving ringing and audio
                // mode as they were.
                userId ?: return

                fragment.stopRingtoneAndVibration()

                if (fragment.audioManager != null) {
                    fragment.audioManager?.setMode(AudioManager.MODE_IN_COMMUNICATION)
                }

                // Audio moves to Bluetooth only when a headset is connected; otherwise the current
                // route is kept.
                if (fragment.webRtcAudioManager?.isBluetoothHeadsetConnected() == true) {
                    fragment.webRtcAudioManager?.routeAudioToBluetooth()
                }

                val peerInfo = fragment.webRtcManager.getPeerInfo(userId)
                fragment.updatePeerUI(peerInfo, fragment.getViewRenderByPeerInfo(peerInfo))

                fragment.updateCallControls()

                fragment.touchMoveGesture?.enableTouchTimer = true

                val smallPeerInfo = fragment.binding!!.smallViewRender.peerInfo
                val bigPeerInfo = fragment.binding!!.bigViewRender.peerInfo
                // If the remote peer sits in the small view and the local one in the big view, the
                // two are swapped so the remote video gets the big view.
                if (smallPeerInfo != null && bigPeerInfo != null && !smallPeerInfo.isLocal() && bigPeerInfo.isLocal()) {
                    fragment.webRtcManager.switchRenderView(smallPeerInfo, bigPeerInfo, fragment.binding!!.smallViewRender, fragment.binding!!.bigViewRender)
                }
            }
            9 -> { // 通話已斷線
                val userId = msg.obj as? String
                // The notification is posted only when obj equals "16", the peer never connected
                // and this side is the callee; the name shown is looked up for eaUserId.
                if (userId == "16" && !fragment.isPeerConnected && !fragment.isCaller) {
                    // 取得顯示名稱
                    val displayName = fragment.callInfo?.getDisplayNameFor(fragment.eaUserId)
                    NotificationHelper.showMissedCallNotification(
                        fragment.requireContext(),
                        fragment.peerUserId,
                        displayName
                    )
                }
                // hangUpCall runs for every message 9, whatever obj holds.
                fragment.hangUpCall()
            }
            3 -> { // 更新畫面
                val peerInfo = msg.obj as? PeerInfo
                // Unlike the conference handler, the renderer lookup runs even when peerInfo is
                // null.
                fragment.updatePeerUI(peerInfo, fragment.getViewRenderByPeerInfo(peerInfo))
            }
        }
    }
}
