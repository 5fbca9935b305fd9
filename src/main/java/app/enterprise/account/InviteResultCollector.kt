/*
 * Consumes each InviteGroupResult from the inviteGroup flow collected by
 * FragmentLifecycleCollector. Each result first hides the progress overlay that
 * GroupFilterClickListener showed. Success then shows a non-cancelable confirmation dialog, and
 * Error shows its message in a short toast.
 */
package app.enterprise.account

import android.app.AlertDialog
import android.widget.Toast
import com.talrenor.R
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseGroupFilterFragment
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseGroupFilterFragmentViewModel
import app.broadcast.listener.ChatRoom as DialogButtonListener
import app.dialog.DialogHelper
import kotlinx.coroutines.flow.FlowCollector

class InviteResultCollector(
    private val fragment: EnterpriseGroupFilterFragment
) : FlowCollector<EnterpriseGroupFilterFragmentViewModel.InviteGroupResult>{
    override suspend fun emit(value: EnterpriseGroupFilterFragmentViewModel.InviteGroupResult) {
        // This happens before the branch, so the overlay clears on success and on error alike.
        fragment.setProgressDialogVisible(false)
        when(value){
            is EnterpriseGroupFilterFragmentViewModel.InviteGroupResult.Success -> {
                // run uses the Activity as the dialog context and skips the dialog entirely when
                // the fragment has no activity.
                fragment.activity?.run {
                    AlertDialog.Builder(this).apply{
                        setTitle(R.string.app_name)
                        setMessage(R.string.group_invite_sucess_msg)
                        // The dialog can't be dismissed by back or outside taps, so the confirm
                        // button, handled by DialogButtonListener with type 1, is the only way
                        // out.
                        setCancelable(false)
                        DialogHelper.setConfirmButton(this, listener = DialogButtonListener(fragment, 1))
                        create().show()
                    }
                }
            }
            is EnterpriseGroupFilterFragmentViewModel.InviteGroupResult.Error -> {
                // requireContext throws if the fragment is no longer attached when the error
                // arrives.
                Toast.makeText(
                    fragment.requireContext(),
                    value.msg,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
