/*
 * Handles clicks on the group info page by action. Action 0 goes back, and action 1 asks for
 * confirmation before leaving the group. Any other value opens the tapped member's large head shot
 * with a shared-element transition.
 */
package app.group.callback

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.chat.Member
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupInfoFragment
import java.util.ArrayList

class GroupInfoClickListener(
    private val fragment: GroupInfoFragment,
    private val action: Int
) : View.OnClickListener {
    // GroupInfoFragment
    override fun onClick(view: View?) {
        when (action) {
            // 返回
            0 -> {
                try {
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
            // 退出群組
            1 -> {
                with(fragment) {
                    // The dialog is built only while the fragment is attached to an activity;
                    // otherwise the click does nothing.
                    activity?.let {
                        val builder = AlertDialog.Builder(it)
                        builder.setTitle(R.string.app_name)
                        builder.setMessage(R.string.group_leave_alert_msg)
                        // Leaving is delegated to GroupInfoDialogListener with code 0; the
                        // negative button has no listener, so it only dismisses the dialog.
                        builder.setPositiveButton(R.string.group_exit_confirm, GroupInfoDialogListener(fragment, 0))
                        builder.setNegativeButton(R.string.group_exit_cancel, null)
                        val dialog = builder.create()
                        dialog.show()
                    }
                }
            }

            /**
             *  大頭貼
             */
            else -> {
                // This branch requires the clicked view to be an ImageView whose tag holds a
                // Member; any other view or tag makes these casts throw.
                val imgView = view as ImageView
                val member = imgView.tag as Member
                val receiverData = Bundle().apply {
                    putString("userId", member.userId)
                }
                val sharedList = ArrayList<Pair<View, String>>().apply {
                    // The pair uses the image's own transitionName, so the target fragment can
                    // match the shared element.
                    add(Pair(imgView, imgView.transitionName))
                }
                // Back navigation uses the parent fragment manager, but the head shot is added on
                // the activity's support fragment manager, and this fragment is passed along to be
                // hidden.
                CommonUtils2.addFragmentWithHide(
                    (fragment.activity as FragmentActivity).supportFragmentManager,
                    fragment,
                    BigHeadShotFragment(),
                    R.id.fragmentArea, receiverData, sharedList
                )
            }
        }
    }
}
