/*
 * Handles the send button of a feedback confirmation dialog: it shows the fragment's progress
 * layout, then has the view model report a problem for kind 0 or send the app log for any other
 * kind, passing the builder's context. binding must be non-null when the button is pressed, or !!
 * throws.
 */
package app.callbacks

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.ixvinix.talrenor.ui.more.fragment.FeedbackFragment

class FeedbackDialogClickListener(
    val fragment: FeedbackFragment,
    val builder: AlertDialog.Builder,
    val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                fragment.binding!!.progressDialog.progressLayout.visibility = View.VISIBLE
                fragment.vm.reportProblem(builder.context)
            }
        else -> {
            fragment.binding!!.progressDialog.progressLayout.visibility = View.VISIBLE
                fragment.vm.sendAppLog(builder.context)
            }
        }
    }

}
