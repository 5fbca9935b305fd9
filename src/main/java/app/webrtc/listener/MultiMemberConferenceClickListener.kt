/*
 * Turns button clicks on the multi-member conference screen into fragment actions; the action code
 * given at construction picks the branch, so each button gets its own instance. The more menu
 * builds a ListPopupWindow whose dismiss and item clicks go to MultiMemberConferenceListener. Any
 * code outside 0 to 5 opens an audio route dialog whose events go to
 * MultiMemberConferenceEventHandler.
 */
package app.webrtc.listener

import android.content.Context
import android.media.AudioManager
import android.view.View
import util.ListUtils
import com.talrenor.R
import com.ixvinix.talrenor.ui.voip.audio.AudioRouter
import com.ixvinix.talrenor.ui.voip.audio.AudioRouterDialog
import com.ixvinix.talrenor.ui.webrtc.component.ListPopupWindow
import com.ixvinix.talrenor.ui.webrtc.fragment.MultiMemberConferenceFragment

class MultiMemberConferenceClickListener(
    val fragment: MultiMemberConferenceFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            2 -> { // 離開會議
                fragment.leaveConference()
            }
            4 -> { // 麥克風開關
                // The microphone state is kept in isVideoEnabled: it is flipped first, and the new
                // value drives both the enable call and the icon, so they stay in step.
                fragment.isVideoEnabled = !fragment.isVideoEnabled
                val audioManager = fragment.context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                fragment.webRtcManager.setEnableMicroPhone(audioManager, fragment.isVideoEnabled)
                fragment.binding!!.microPhone.setImageResource(
                    if (fragment.isVideoEnabled) R.drawable.but_voice_on else R.drawable.but_voice_off
                )
            }
            5 -> { // 切換相機
                fragment.webRtcManager.switchCamera(v.getContext())
            }
            3 -> { // 視訊開關
                fragment.shouldSyncCamera = !fragment.shouldSyncCamera
                fragment.setCameraEnabled(fragment.shouldSyncCamera)
            }
            1 -> { // 更多
                // popupWindow doubles as the open flag: a click while it shows dismisses and
                // clears it, so the next click builds a fresh popup.
                if (fragment.popupWindow != null && fragment.popupWindow!!.isShow) {
                    fragment.popupWindow?.dismiss()
                    fragment.popupWindow = null
                } else {
                    // With no context, as when the fragment is detached, no popup is built and the
                    // touch timer is left as it is.
                    fragment.context?.let { context ->
                        fragment.popupWindow = ListPopupWindow(context).apply {
                            setListData(ListUtils.toList(
                                context.getString(R.string.group_member),
                                context.getString(R.string.info)
                            ))
                            setDismissListener(MultiMemberConferenceListener(fragment, 1))
                            setItemClickListener(MultiMemberConferenceListener(fragment, 2))
                            // 沒有 roomInfo 時禁用「成員清單」
                            setItemEnable(0, fragment.webRtcManager.roomInfo != null)
                            // Item 0 is enabled again later when the handler receives message 12.
                            show(fragment.binding!!.moreBtn)
                        }
                        fragment.touchMoveGesture?.enableTouchTimer = false
                    }
                }
            }
            0 -> { // 切換邊欄成員面板
                fragment.sideBarMemberPanel?.togglePanelVisible()
            }
            else -> { // 音訊設備
                val audioRouterDialog = AudioRouterDialog(
                    v.getContext(),
                    MultiMemberConferenceEventHandler(fragment, 1)
                )
                audioRouterDialog.setBluetoothName(fragment.audioManager?.getBluetoothDeviceName())
                // A null audioManager counts as not on speaker, so Bluetooth is preselected.
                if (fragment.audioManager?.isAudioRoutedToSpeaker == true) {
                    audioRouterDialog.setAudioType(AudioRouter.Speaker)
                } else {
                    audioRouterDialog.setAudioType(AudioRouter.Bluetooth)
                }
                // Earpiece is dropped, leaving speaker and Bluetooth as the listed routes, which
                // matches the two-way choice above.
                audioRouterDialog.removeItem(AudioRouter.Earpiece)
                audioRouterDialog.show()
            }
        }
    }
}
