/*
 * Handles clicks on the test tool screen, with the branch chosen by a mode fixed at construction.
 * Mode 0 goes back, 1–6 show or cancel test notifications, 7 and 8 send the typed text through the
 * chat helper, 9 loads chat rooms, and any other mode starts a message test. Several branches
 * dereference binding or chatHelper with !!, so those need both set.
 */
package app.callbacks

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.app.NotificationManagerCompat
import app.util.CommonUtils2
import app.voip.VoipNotifications
import com.ixvinix.talrenor.ui.more.fragment.TestToolFragment

class TestToolClickListener(
    private val fragment: TestToolFragment,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val f = fragment
        when (mode) {
            0 -> CommonUtils2.popBackStack(f.parentFragmentManager)
            1, 2, 3 -> {
                f.showTestNotification(view)
            }
            4, 5 -> {
                VoipNotifications.showMissedCallNotification(
                    f.context,
                    TestToolFragment.createTestUser(),
                )
            }
            6 -> {
                val user = TestToolFragment.createTestUser()
                // A notification is identified by its tag and id together, so both the
                // userId-tagged and the untagged notification with id 23000 are cancelled.
                NotificationManagerCompat.from(f.requireContext())
                    .cancel(user.userId, 23000)
                NotificationManagerCompat.from(f.requireContext())
                    .cancel(23000)
            }
            7 -> {
                // Mode 7 needs a chat room chosen and non-empty message text; mode 8 below checks
                // only the text.
                if (f.binding!!.chatRoomText.text.isNullOrEmpty()) {
                    Toast.makeText(f.context, "please select chatRoom!", Toast.LENGTH_SHORT).show()
                } else if (f.binding!!.etChatMessage.text.length > 0) {
                    f.chatHelper?.sendOnce(f.binding!!.etChatMessage.text.toString())
                }
            }
            8 -> {
                if (f.binding!!.etChatMessage.text.length > 0) {
                    f.chatHelper?.sendInfoPush(f.binding!!.etChatMessage.text.toString())
                }
            }
            9 -> {
                // The button is disabled before the request and is not re-enabled in this
                // listener.
                view.isEnabled = false
                f.viewModel.getAllChatRooms(f.requireContext())
            }
            else -> {
                val numStr = f.binding!!.msgCountEdit.text.toString()
                if (!TextUtils.isEmpty(numStr)) {
                    // Text that is not a number, zero or a negative count leaves talCount unchanged.
                    val n = numStr.toIntOrNull() ?: 0
                    if (n > 0) {
                        f.chatHelper!!.talCount = n
                    }
                }
                // The test starts even when the count field is empty, using whatever talCount
                // already holds.
                f.chatHelper!!.startTest()
            }
        }
    }
}
