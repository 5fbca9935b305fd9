/*
 * Delivers one loaded result to ShareTargetListActivity, read according to mode: 0 is a share
 * result, 1 friends, 2 groups and any other mode chat rooms. The list modes display data only
 * while their matching tab button is checked, so results for a tab the user has left are dropped.
 * The value is cast without a check, so its type must fit the mode.
 */
package app.messaging

import android.app.AlertDialog
import android.view.View
import app.share.ShareResult
import app.chat.ChatRoom
import app.chat.Member
import com.ixvinix.talrenor.ui.group.component.GroupObject
import app.ui.callbacks.DialogClickDispatcher
import com.talrenor.R
import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity

class ShareTargetListHandler(
    private val activity: ShareTargetListActivity,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val r = value as ShareResult
                // On error, progress is hidden and a non-cancelable dialog is shown, but only if
                // no dialog is already held, so repeated errors do not stack dialogs.
                if (r.errorMessage != null) {
                    activity.binding.progressLayout.visibility =
                        View.GONE
                    val message = r.errorMessage
                    if (null == activity.dialog) {
                        val builder = AlertDialog.Builder(activity)
                        builder.setCancelable(false)
                        builder.setTitle(R.string.app_name)
                        builder.setMessage(message)
                        builder.setPositiveButton(R.string.confirm, DialogClickDispatcher(activity, 10))
                        val dialog = builder.create()
                        activity.dialog = dialog
                        dialog?.show()
                    }
                } else {
                    // On success, the result is stored before switching to the chat room tab.
                    activity.pendingShare = r
                    activity.selectChatRoomTab()
                }
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val v = value as Pair<ArrayList<String?>, HashMap<String?, ArrayList<Member?>?>>?
                if (activity.binding.btnFriend.isChecked) {
                    // The null check runs only when the tab is checked, and a null value then
                    // throws.
                    activity.showFriends(v!!)
                }
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val v = value as Pair<ArrayList<String?>, HashMap<String?, ArrayList<GroupObject>?>>?
                if (activity.binding.btnGruop.isChecked) {
                    activity.showGroups(v!!)
                }
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val v = value as Pair<ArrayList<String?>, HashMap<String?, ArrayList<ChatRoom>?>>?
                if (activity.binding.btnChatRoom.isChecked) {
                    activity.showChatRooms(v!!)
                }
            }
        }
    }
}
