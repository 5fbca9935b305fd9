/*
 * Handles clicks on the enterprise invite screen by type. Type 0 pops the back stack. Type 1 opens
 * BigHeadShotFragment for the invite's user with a shared-element transition. Type 2 shows
 * progress and starts a BackgroundRequestThread whose EnterpriseApi reports to
 * AgreeInviteCallback. Any other type first asks for confirmation and then rejects through
 * InviteDialogClickListener.
 */
package app.enterprise.account

import android.app.AlertDialog
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import com.talrenor.R
import com.ixvinix.talrenor.ui.enterprise.fragment.AgreeInviteCallback as AgreeOnClickListener
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseInviteFragment
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import app.chatroom.history.BackgroundRequestThread
import app.chatroom.history.EnterpriseApi
import app.util.CommonUtils2
import util.ListUtils

class InviteButtonClickListener(
    private val fragment: EnterpriseInviteFragment,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(type){
            0 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            1 ->{
                val mFragmentManager = fragment.parentFragmentManager
                // Uses the invite's userId as the transition name. A null or "" userId falls back
                // to the big_head_shot_transition string, so the name is never empty.
                val friendId = fragment.invite?.userId.takeUnless { it.isNullOrEmpty() } ?: fragment.getString(R.string.big_head_shot_transition)
                // This must run before v.transitionName is read for the shared-element pair below.
                ViewCompat.setTransitionName(v!!, friendId)
                CommonUtils2.addFragmentWithHide(
                    mFragmentManager,
                    fragment,
                    BigHeadShotFragment(),
                    R.id.fragmentArea,
                    bundleOf("userId" to fragment.invite?.userId),
                    ListUtils.singletonList(Pair(v, v.transitionName))
                )
            }
            2 -> {
                fragment.binding!!.progressLayout.visibility = View.VISIBLE

                val enterpriseApi = EnterpriseApi(fragment.requireActivity()).apply {
                    this.listener = AgreeOnClickListener(fragment)
                }

                // Passes true as the third argument, whereas the reject path in
                // InviteDialogClickListener passes false for the same userId.
                BackgroundRequestThread(enterpriseApi, fragment.invite?.userId, true).start()
            }
            else -> {
                AlertDialog.Builder(fragment.activity).apply {
                    setTitle(R.string.app_name)
                    setMessage(R.string.tip_reject_join_enterprise)
                    // Confirm runs InviteDialogClickListener type 2, which sends the reject
                    // request; cancel has no listener and only closes the dialog.
                    setPositiveButton(R.string.confirm, InviteDialogClickListener(fragment, 2))
                    setNegativeButton(R.string.cancel, null)
                    create().show()
                }
            }
        }
    }
}
