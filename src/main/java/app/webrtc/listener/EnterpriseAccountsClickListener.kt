/*
 * Handles taps on the enterprise-account chooser. Action 0 only pops the chooser off the back
 * stack. Any other action reads the adapter's selected Member and replaces the fragment area with
 * the next screen. The chooser's rtcMode picks that screen: "VideoCall" opens VideoCallFragment as
 * the caller toward peerUserId, and every other mode opens ParticipantsInviteFragment with the
 * mode and chat room id. Both bundles carry the chosen user id under the same key.
 */
package app.webrtc.listener

import android.os.Bundle
import android.view.View
import app.chat.Member
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.webrtc.fragment.EnterpriseAccountsChooserFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.ParticipantsInviteFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.VideoCallFragment

class EnterpriseAccountsClickListener(private val fragment: EnterpriseAccountsChooserFragment,
                                      private val action: Int): View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            else -> {
                // With no adapter the tap does nothing, not even the pop.
                fragment.adapter?.let {
                    val selectedPosition = it.selectPosition
                    // selectPosition must be a valid index into currentList and that item must be
                    // a Member; otherwise this line throws before anything is popped.
                    val item = it.currentList[selectedPosition] as Member
                    val userId = item.userId
                    // userId is captured before the pop, while rtcMode, peerUserId and chatRoomId
                    // are still read from the chooser after it.
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                    val bundle = Bundle()
                    // Calling equals on the literal tolerates a null rtcMode, which then takes the
                    // ParticipantsInviteFragment branch.
                    if ("VideoCall".equals(fragment.rtcMode)) {
                        bundle.apply {
                            putString("bundle_key_peer_user_id", fragment.peerUserId)
                            putString("bundle_key_ea_user_id", userId)
                            putBoolean("bundle_key_is_caller", true)
                        }
                        CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, VideoCallFragment::class.java, R.id.fragmentArea, bundle)
                    } else {
                        bundle.apply {
                            putString("bundle_key_mode", fragment.rtcMode)
                            putString("bundle_key_cha_room_id", fragment.chatRoomId)
                            putString("bundle_key_ea_user_id", userId)
                        }
                        CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager, ParticipantsInviteFragment::class.java, R.id.fragmentArea, bundle)
                    }
                }
            }
        }
    }
}
