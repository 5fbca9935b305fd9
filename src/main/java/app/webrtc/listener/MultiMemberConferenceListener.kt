/*
 * Acts as one listener for several events from MultiMemberConferenceFragment: audio device
 * changes, popup and dialog dismissal, and popup menu item taps. The action code only matters in
 * onDismiss. Code 0 is the instance given to the conference info dialog and hides the keyboard.
 * Any other code is used for the popup window; it turns the touch timer back on and clears the
 * fragment's popupWindow reference. Menu positions 0 to 2 open the member list, show conference
 * info, or flip setShowInfo on the four renderers; any other position does nothing.
 */
package app.webrtc.listener

import android.os.Bundle
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.webrtc.component.ListPopupWindow
import com.ixvinix.talrenor.ui.webrtc.component.WebRtcAudioManager
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceInfoDialogFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceMemberFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.MultiMemberConferenceFragment
import app.util.CommonUtils2
import helper.ActivityHelper

class MultiMemberConferenceListener(private val fragment: MultiMemberConferenceFragment,
                                    private val action: Int)
    : DismissCallback, ListPopupWindow.OnDismissListener, ListPopupWindow.OnItemClickListener, WebRtcAudioManager.OnAudioChangeListener {

    override fun onChange() {
        // A null audio manager counts as no headset, which hides the Bluetooth button.
        if (fragment.audioManager?.isBluetoothHeadsetConnected == true) {
            fragment.binding!!.btnBluetooth.visibility = View.VISIBLE
        } else {
            fragment.binding!!.btnBluetooth.visibility = View.GONE
        }
    }

    override fun onDismiss() {
        when (action) {
            0 -> {
                fragment.activity?.let { ActivityHelper.hideKeyboard(it) }
            }
            else -> {
                fragment.touchMoveGesture?.enableTouchTimer = true
                // Once the popup is gone, the touch timer runs again and the fragment's reference
                // to it is dropped.
                fragment.popupWindow = null
            }
        }
    }

    override fun onItemClick(position: Int) {
        val manager = fragment.webRtcManager
        when (position) {
            0 -> {
                val bundle = Bundle()
                bundle.putString("bundle_key_chatRoom_id", fragment.chatroomId)
                bundle.putString("bundle_key_ea_user_id", fragment.conferenceParameter.eaUserId)
                bundle.putString("bundle_key_room_id", fragment.conferenceParameter.roomId)
                bundle.putString("bundle_key_module", "Conference")
                bundle.putParcelable("bundle_key_room_info", manager.roomInfo)
                // ConferenceMemberFragment is added while this fragment is hidden rather than
                // removed, with the room info and ids passed in the bundle.
                CommonUtils2.addFragmentWithHide(fragment.parentFragmentManager, fragment, ConferenceMemberFragment(), R.id.fragmentArea, bundle, emptyList())
            }
            1 -> {
                manager.conferenceInfo?.let {
                    val dialog = ConferenceInfoDialogFragment()
                    // A new instance with action 0 is made, so dismissing this dialog hides the
                    // keyboard.
                    dialog.dismissListener = MultiMemberConferenceListener(fragment, 0)
                    val bundle = Bundle().apply {
                        putParcelable("bundle_key_info", it)
                        putString("bundle_key_module", "Conference")
                    }
                    CommonUtils2.showDialogFragment(fragment.parentFragmentManager, dialog, bundle)
                }
            }
            2 -> {
                // The flag is flipped once and the new value goes to each renderer; a null
                // renderer is skipped.
                fragment.isRequestingPermission = !fragment.isRequestingPermission
                fragment.rendererA?.setShowInfo(fragment.isRequestingPermission)
                fragment.rendererB?.setShowInfo(fragment.isRequestingPermission)
                fragment.rendererC?.setShowInfo(fragment.isRequestingPermission)
                fragment.rendererD?.setShowInfo(fragment.isRequestingPermission)
            }
        }
    }
}
