/*
 * Reacts to a permission request's outcome: only a grant does anything, opening ChatRoomFragment
 * for the member's userId beside the member page's parent fragment.
 */
package app.friend.ui

import android.os.Bundle
import app.util.CommonUtils2
import callbacks.ListRequestListener as PermissionListener
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment

/**
 * The member page's microphone request (MemberAllInOneClickListener, event 5): once granted, the
 * chat room with the member opens on its voice message button.
 */
class ShareAudioListener(private val fragment: MemberAllInOneFragment) : PermissionListener {
            /**
             * Being sent to the settings screen and a denied request are both ignored, so the
             * member page stays as it is.
             */
            override fun onGotoSetPermission() {}

            override fun onRequestFailed(failedList: List<String>) {}

            override fun onRequestSuccess(permissions: List<String>, isFromUserAgree: Boolean) {
                // The chat room goes into the manager that holds this fragment's parent, not into
                // the fragment's own manager; with no parent fragment, the grant does nothing.
                val parentFragmentManager = fragment.parentFragment?.parentFragmentManager
                if (parentFragmentManager != null) {
                    val bundle = Bundle()
                    bundle.putString("user_id", fragment.userId)
                    bundle.putBoolean("request_from_inside", true) //從內部叫出
                    bundle.putInt("send_button_type", 3)
                    CommonUtils2.showFragmentByClass(
                        parentFragmentManager,
                        ChatRoomFragment::class.java,
                        R.id.fragmentArea,
                        bundle,
                        1
                    )
                }
            }
}
