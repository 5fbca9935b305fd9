/*
 * Applies conference events to MultiMemberConferenceFragment on the main looper: senders post a
 * Message whose what code picks the update and whose obj, arg1 or data bundle carries the payload.
 * Payloads are read with as?, so for codes 3 to 7 and 11 a missing or mistyped obj makes the
 * message a no-op, while codes 8 and 9 skip empty names. Member changes update the side panel, and
 * message 12 re-enables the member-list item that the click listener disables when roomInfo is
 * null.
 */
package app.webrtc.listener

import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceViewRenderer
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo
import com.ixvinix.talrenor.ui.webrtc.fragment.MultiMemberConferenceFragment
import java.lang.ref.WeakReference

class MultiMemberConferenceHandler(fragment: MultiMemberConferenceFragment) : Handler(Looper.getMainLooper()) {

    /**
     * Held weakly so queued messages do not keep a destroyed fragment in memory.
     */
    val fragmentRef = WeakReference(fragment)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        val fragment = fragmentRef.get()
        // Every message is dropped once the fragment is collected, detached or has no binding,
        // since the branches below touch its views.
        if (fragment == null || !fragment.isAdded || fragment.binding == null) return
        
        
        when (msg.what) {
            // 連線成功
            1 -> {
                fragment.touchMoveGesture?.enableTouchTimer = true
                // rendererA is shown and bound to its own peerInfo before local capture starts and
                // audio focus is requested.
                fragment.rendererA?.apply {
                    setVisibility(View.VISIBLE)
                    fragment.updatePeerUI(peerInfo, this)
                }
                fragment.webRtcManager.startCapture()
                
                fragment.requestAudioFocus()
            }
            // 更新畫面
            2 -> {
                val peerInfo = msg.obj as? PeerInfo
                // A null or non-PeerInfo obj still calls updatePeerUI, with null for both the peer
                // and the renderer.
                val viewRender = if (peerInfo != null) fragment.findRendererByPeer(peerInfo) else null
                fragment.updatePeerUI(peerInfo, viewRender)
            }
            // 新增成員
            3 -> {
                val peerInfo = msg.obj as? PeerInfo
                peerInfo?.let {
                    // arg1 is the index in the side panel at which the member is inserted.
                    val position = msg.arg1
                    fragment.sideBarMemberPanel?.addMemberToPosition(position, it)
                    // With no renderer full screen the panel re-evaluates its visibility;
                    // otherwise only its data is refreshed.
                    if (!fragment.isAnyRendererFullScreen()) {
                        fragment.sideBarMemberPanel?.refreshVisible()
                    } else {
                        fragment.sideBarMemberPanel?.notifyDataSetChanged()
                    }
                }
            }
            // 移除成員
            4 -> {
                val peerInfo = msg.obj as? PeerInfo
                peerInfo?.let {
                    fragment.sideBarMemberPanel?.removeMember(it)
                    if (!fragment.isAnyRendererFullScreen()) {
                        fragment.sideBarMemberPanel?.refreshVisible()
                    } else {
                        fragment.sideBarMemberPanel?.notifyDataSetChanged()
                    }
                }
            }
            // 設定 viewRender 顯示
            5 -> {
                val viewRender = msg.obj as? ConferenceViewRenderer
                // arg1 goes straight to setVisibility, so senders put a View visibility constant
                // there, such as the View.VISIBLE used in case 1.
                viewRender?.setVisibility(msg.arg1)
            }
            // 顯示 Toast
            6 -> {
                val message = msg.obj as? String
                message?.let {
                    CommonUtils2.showToast(fragment.context, it)
                }
            }
            // 顯示對話框
            7 -> {
                val message = msg.obj as? String
                message?.let {
                    // The dialog cannot be cancelled, so the confirm button, handled by
                    // MultiMemberConferenceDialogClickListener with code 1, is the only way to
                    // close it.
                    val dialog = AlertDialog.Builder(fragment.context)
                    dialog.setCancelable(false)
                    dialog.setTitle(R.string.app_name)
                    dialog.setMessage(it)
                    dialog.setPositiveButton(
                        R.string.confirm,
                        MultiMemberConferenceDialogClickListener(
                            fragment,
                            1
                        )
                    )
                    dialog.create()
                    dialog.show()
                }
            }
            // 成員加入
            8 -> {
                val name = msg.obj as? String
                if (!TextUtils.isEmpty(name)) {
                    val context = fragment.context
                    val resourceString = context?.getString(R.string.join_conference)
                    // For a name such as <name>, the toast reads the name, a space, then the
                    // join_conference string; case 9 builds the same shape with leave_conference.
                    val toastMessage = "$name $resourceString"
                    CommonUtils2.showToast(fragment.context, toastMessage)
                    fragment.playJoinSoundEffect()
                }
            }
            // 成員離開
            9 -> {
                val name = msg.obj as? String
                if (!TextUtils.isEmpty(name)) {
                    val context = fragment.context
                    val resourceString = context?.getString(R.string.leave_conference)
                    val toastMessage = "$name $resourceString"
                    CommonUtils2.showToast(fragment.context, toastMessage)
                    fragment.playLeaveSoundEffect()
                }
            }
            // 更新資訊文字
            11 -> {
                // The info text comes from the message bundle under the key info and may be null.
                val info = msg.data.getString("info")
                val peerInfo = msg.obj as? PeerInfo
                if (peerInfo != null) {
                    val viewRender = fragment.findRendererByPeer(peerInfo)
                    viewRender?.setInfoText(info)
                }
            }
            // 更新成員面板
            12 -> {
                fragment.sideBarMemberPanel?.notifyDataSetChanged()
                // 啟用成員清單選單項目
                fragment.popupWindow?.setItemEnable(0, true)
            }
            13 -> {
                fragment.resetRendererStates()
            }
            // 離開會議
            14 -> {
                fragment.leaveConference()
            }
        }
    }
}
