/*
 * Handles the dialog for a successful leader change. Type 0 sets up the given AlertDialog.Builder
 * with a confirm button whose handler is a new instance with type 1. Any other type pops the back
 * stack.
 */
package app.group.callback

import android.app.AlertDialog
import app.util.CommonUtils2
import app.dialog.DialogHelper
import com.talrenor.R
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderChangeFragment

class LeaderChangeDialogAction(
    private val fragment: GroupLeaderChangeFragment,
    private val type: Int
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (type) {
            0 -> {
                val alert = arg as AlertDialog.Builder
                alert.setTitle(R.string.app_name)
                alert.setMessage(R.string.group_Change_Leader_Success)
                // Because the dialog cannot be cancelled, confirm is the only way out, and confirm
                // leaves the screen.
                alert.setCancelable(false)
                DialogHelper.setPositiveButton(alert, R.string.confirm, LeaderChangeDialogAction(fragment, 1))
            }

            else -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
        }
    }
}
