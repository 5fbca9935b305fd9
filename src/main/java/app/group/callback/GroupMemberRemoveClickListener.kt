/*
 * Handles the two buttons of the member removal screen. Branch 0 pops the back stack directly. Any
 * other branch opens an action dialog, passing DialogActionHandler the fixed 15, the activity and
 * the fragment.
 */
package app.group.callback

import android.view.View
import app.enterprise.account.DialogActionHandler
import app.util.CommonUtils2
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberRemoveFragment
import app.dialog.DialogHelper

// Branch 0: go back, else: show the remove confirmation dialog.
internal class GroupMemberRemoveClickListener(
    private val groupMemberRemoveFragment: GroupMemberRemoveFragment,
    private val branch: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val fragment = groupMemberRemoveFragment

        when (branch) {
            0 -> {
                fragment.tagName

                LogUtil.getDateFormat()

                // This call has no try/catch, so an exception from popping propagates to the
                // click.
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            else -> {
                GroupMemberRemoveFragment.TAG

                LogUtil.getDateFormat()

                val activity = fragment.getActivity()
                // A detached fragment has no activity, so the click shows no dialog.
                if (activity != null) {
                    DialogActionHandler(
                        15, activity, fragment
                    ).let { DialogHelper.showActionDialog(activity, it) }
                }
            }
        }
    }
}
