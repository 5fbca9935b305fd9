/*
 * On a long press, shows a dialog offering two call types from the mplus_cpbx and voip_call
 * strings. The chosen row goes to a ConfirmCallDialogClickListener built with 2, the fragment,
 * userId and eaUserId.
 */
package app.friend.ui

import android.app.AlertDialog
import android.view.View
import android.widget.ArrayAdapter
import com.talrenor.R
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment

class MemberCallTypeDialogListener(
    private val fragment: MemberAllInOneFragment,
    val userId: String,
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        // eaUserId must be set before any long press, or the !! throws.
        val eaUserId = fragment.eaUserId!!

        val items = arrayOf(
            fragment.getString(R.string.mplus_cpbx),
            fragment.getString(R.string.voip_call)
        )
        val builder = AlertDialog.Builder(fragment.requireActivity())
        builder.setTitle(R.string.please_choose_call_type)

        val adapter = ArrayAdapter(
            fragment.requireContext(),
            android.R.layout.simple_list_item_1,
            items
        )

        // The listener receives the index of the clicked row, so the order of items decides what
        // each choice means.
        builder.setAdapter(
            adapter,
            ConfirmCallDialogClickListener(
                2,
                fragment,
                userId,
                eaUserId,
            )
        )
        builder.create().show()
        // Returning true consumes the long click.
        return true
    }
}
