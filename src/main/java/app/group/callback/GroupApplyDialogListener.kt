/*
 * Handles dialog buttons on the group-apply screen; every action value, 0, 1 or any other, pops
 * the fragment's parent back stack, so the action only tells which dialog the click came from.
 */
package app.group.callback

import android.content.DialogInterface
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.group.fragment.GroupApplyAddFragment

class GroupApplyDialogListener(
    private val fragment: GroupApplyAddFragment,
    private val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> CommonUtils2.popBackStack(fragment.parentFragmentManager)
            1 -> CommonUtils2.popBackStack(fragment.parentFragmentManager)
            else -> CommonUtils2.popBackStack(fragment.parentFragmentManager)
        }
    }
}
