/*
 * Leaves an enterprise for a member after a check on the IO dispatcher. A true result shows a
 * confirm dialog whose positive button runs LeaveEnterpriseAction, and false calls leaveEnterprise
 * on the view model directly.
 */
package app.enterprise.account

import android.app.AlertDialog
import com.talrenor.R
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment
import app.chat.Member
import app.broadcast.listener.ActionCoroutine
import app.dialog.DialogHelper
import app.ui.callbacks.DialogButtonListener as CancelButtonListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LeaveEnterpriseCoroutine(f: EnterpriseJoinAccountFragment, m: Member) {
    // If the check returns true while the fragment has no activity, no dialog is shown and
    // leaveEnterprise is not called.
    withContext(Dispatchers.IO, ActionCoroutine(f, m, null, 5) as suspend CoroutineScope.() -> Boolean).let { a ->
        if (a) f.activity?.let { c ->
            AlertDialog.Builder(c).let { b ->
                b.setTitle(R.string.app_name)
                b.setMessage(R.string.enterprise_delete_confirm)
                DialogHelper.setNegativeButton(b, R.string.cancel, CancelButtonListener(4))
                DialogHelper.setPositiveButton(b, R.string.confirm, LeaveEnterpriseAction(f, m, 1))
                b.create().show()
            }
        } else f.vm.leaveEnterprise(f.requireContext(), m.userId)
    }
}
