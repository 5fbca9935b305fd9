/*
 * Handles dialog buttons for the invite screen. Type 0 pops the back stack, and type 1 pops it and
 * then calls finishWithSuccess. Any other type shows progress, starts a BackgroundRequestThread
 * with RejectInviteCallback as the listener, and dismisses the dialog.
 */
package app.enterprise.account

import android.content.DialogInterface
import android.view.View
import app.chatroom.history.BackgroundRequestThread
import app.chatroom.history.EnterpriseApi
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseInviteFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.RejectInviteCallback as RejectOnClickListener

class InviteDialogClickListener(
    private val fragment: EnterpriseInviteFragment,
    private val type: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
            when(type){
                0 -> {
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                }
                1 -> {
                    // Pops first, so finishWithSuccess runs after the invite screen has been
                    // removed from the back stack.
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                    fragment.finishWithSuccess()
                }
                else -> {
                    // reject the invitation
                    fragment.binding!!.progressLayout.visibility = View.VISIBLE
                    val enterpriseApi = EnterpriseApi(fragment.requireActivity()).apply {
                        this.listener = RejectOnClickListener(fragment)
                    }
                    // False distinguishes this request from the true sent on the type 2 path of
                    // InviteButtonClickListener.
                    BackgroundRequestThread(enterpriseApi, fragment.invite?.userId, false).start()
                    dialog!!.dismiss()
                }
            }
    }
}
