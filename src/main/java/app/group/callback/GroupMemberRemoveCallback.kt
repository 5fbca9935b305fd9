/*
 * One callable type serves every step of the remove-members flow, with the branch deciding how the
 * argument is cast. Branches 0 and 1 feed the adapter its enterprise user id and member rows.
 * Branch 2 is the confirm action: it shows progress and sends the selected ids to
 * deleteGroupMember. Branch 3 fills a success dialog builder whose confirm button is a new
 * instance with branch 4. That instance falls to the last branch and pops the back stack.
 */
package app.group.callback

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import app.chat.Member
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberRemoveFragment
import com.ixvinix.talrenor.ui.group.viewmodel.GroupMemberRemoveFragmentViewModel
import app.dialog.DialogHelper

// Branch 0: enterprise user id, 1: member list, 2: confirm removal,
// 3: success dialog content, else: go back after success.
internal class GroupMemberRemoveCallback(
    private val groupMemberRemoveFragment: GroupMemberRemoveFragment,
    private val branch: Int
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        val fragment = groupMemberRemoveFragment

        when (branch) {
            0 -> {
                val enterpriseUserId = arg as String

                fragment.tagName

                LogUtil.getDateFormat()

                // The id is set on the adapter on its own, separately from the member list.
                fragment.adapter.enterpriseUserId = enterpriseUserId
                return Unit
            }
            1 -> {
                val groups = arg as List<GroupMemberRemoveFragmentViewModel.MemberRemoveModel>

                fragment.tagName

                LogUtil.getDateFormat()

                groups.size

                // submitList replaces the adapter's current rows with the new list.
                fragment.adapter.submitList(groups)
                return Unit
            }
            2 -> {
                arg as DialogInterface?

                GroupMemberRemoveFragment.TAG

                // The overlay is shown before any checks, and this callback never hides it.
                // binding!! throws if the view is already gone.
                fragment.binding!!.progressDialog.progressLayout.visibility = View.VISIBLE

                // The selection is read when the confirmation fires, not when the rows were shown.
                val selectedUserIds = fragment.adapter.getSelectedUserIds()

                fragment.tagName

                LogUtil.getDateFormat()

                val value = fragment.groupId
                // With a null groupId no delete request is sent, yet the progress overlay stays
                // visible.
                if (value != null) {
                    val fragmentViewModel = fragment.viewModel

                    val context = fragment.requireContext()
                    fragmentViewModel.deleteGroupMember(context,value,selectedUserIds)
                }
                return Unit
            }
            3 -> {
                val result = arg as AlertDialog.Builder

                // Non-cancelable, so the only way out is the confirm button, which leads to the
                // back-stack pop.
                result.setCancelable(false)
                result.setTitle(R.string.app_name)
                result.setMessage(R.string.delete_success)
                // Branch 4 falls to the else branch, which pops back to the previous screen.
                DialogHelper.setPositiveButton(result,R.string.confirm, GroupMemberRemoveCallback(fragment, 4))
                return Unit
            }
            else -> {
                arg as DialogInterface?

                CommonUtils2.popBackStack(fragment.parentFragmentManager)
                return Unit
            }
        }
    }
}
