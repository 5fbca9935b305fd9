/*
 * Handles each result of inviting friends to a group, and always hides the progress bar first. On
 * success it shows a dialog that can't be dismissed by the user, whose only button runs
 * DialogClickListener with the fragment and code 19. On error the result's message is shown as a
 * short toast using the fragment's activity.
 */
package app.group.callback

import android.app.AlertDialog
import android.widget.Toast
import com.talrenor.R
import com.ixvinix.talrenor.ui.group.fragment.GroupChooseFriendListFragment
import com.ixvinix.talrenor.ui.group.viewmodel.GroupChooseFriendListFragmentViewModel
import app.dialog.DialogClickListener
import kotlinx.coroutines.flow.FlowCollector

class InviteGroupResultCollector(
    val fragment: GroupChooseFriendListFragment
) : FlowCollector<GroupChooseFriendListFragmentViewModel.InviteGroupResult> {

    override suspend fun emit(value: GroupChooseFriendListFragmentViewModel.InviteGroupResult) {
        val result = value

        with(fragment) {
            tagName
            result.toString()

            setProgressBar(false)

            when (result) {
                is GroupChooseFriendListFragmentViewModel.InviteGroupResult.Success -> {
                    // Each builder setter returns the builder, so run yields it and show() is
                    // called on it.
                    AlertDialog.Builder(activity).run {
                        // Back presses and outside touches can't close the dialog, so the confirm
                        // button is the only way out.
                        setCancelable(false)
                        setTitle(R.string.app_name)
                        setMessage(R.string.group_invite_sucess_msg)
                        setPositiveButton(R.string.confirm, DialogClickListener(fragment, 19))
                    }.show()
                }

                is GroupChooseFriendListFragmentViewModel.InviteGroupResult.Error -> {
                    Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
