/*
 * Handles clicks on the feedback screen by kind. Kind 0 pops the back stack. Kind 1 shows a
 * DialogHelper dialog wired to a ChatRoom callback, imported as DispatchCallback, with code 6.
 * Kind 2 asks for confirmation before sending the technical log. Any other kind replaces the
 * content of R.id.fragmentArea with NetworkTestFragment. Kinds 0 to 2 catch and drop any
 * exception, and kinds 1 and 2 do nothing when the fragment has no activity.
 */
package app.callbacks

import android.app.AlertDialog
import android.view.View
import app.broadcast.listener.ChatRoom as DispatchCallback
import app.dialog.DialogHelper
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.FeedbackFragment
import com.ixvinix.talrenor.ui.more.fragment.NetworkTestFragment

class FeedbackClickHandler(
    val fragment: FeedbackFragment,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                try {
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
            1 -> {
                try {
                    val activity = fragment.activity
                    if (activity != null) {
                        DialogHelper.showDialog(activity, DispatchCallback(fragment, 6))
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
            2 -> {
                try {
                    val activity = fragment.activity
                    if (activity != null) {
                        val builder = AlertDialog.Builder(activity)
                        builder.setTitle(R.string.MessagePlusMessage)
                        builder.setMessage(R.string.send_tech_info_log_message)
                        // Confirming runs FeedbackDialogClickListener with kind 1, which shows the
                        // progress layout and calls the view model's sendAppLog.
                        builder.setPositiveButton(R.string.send, FeedbackDialogClickListener(fragment, builder, 1))
                        builder.setNegativeButton(R.string.cancel, null)
                        builder.create().show()
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
            else -> {
                // No arguments bundle is passed, and unlike the other branches this one has no
                // try, so an exception here reaches the caller.
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    NetworkTestFragment::class.java,
                    R.id.fragmentArea,
                    null,
                )
            }
        }
    }
}
