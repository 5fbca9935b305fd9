/*
 * Handles clicks on the leader-change screen. Code 0 goes back. Any other code opens a
 * confirmation dialog that uses the fragment's context. Its confirm button runs
 * CancelMeetingListener with code 3, the fragment and the clicked view. Its cancel button has no
 * listener and only closes the dialog.
 */
package app.group.callback

import android.app.AlertDialog
import android.view.View
import app.chatlist.callbacks.CancelMeetingListener
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderChangeFragment

class GroupLeaderChangeClickListener(
    val fragment: GroupLeaderChangeFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        with(fragment) {
            when (action) {
                //返回上一頁
                0 -> {
                    CommonUtils2.popBackStack(parentFragmentManager)
                }
                //確認
                else -> {
                    AlertDialog.Builder(context)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.ready_to_leader_change)
                        .setPositiveButton(
                            R.string.confirm,
                            CancelMeetingListener(3, fragment, v)
                        )
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
            }
        }
    }
}
