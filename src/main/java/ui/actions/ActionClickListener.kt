/*
 * Routes a view click to one of seven actions, chosen by an integer code fixed at construction,
 * using three untyped slots whose meaning depends on that code. Each branch casts the slots back
 * to concrete types, then hands off to one of these: an adapter's item listener, a fragment's view
 * model or dialer, a background API task, or a confirmation dialog. The code and slot contents
 * must be set together, because a mismatch only shows up as a ClassCastException when the view is
 * clicked.
 */
package ui.actions

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import app.chat.Member
import app.friend.ui.ConfirmCallDialogClickListener
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.chatroom.adapter.MediaMenuAdapter
import com.ixvinix.talrenor.ui.chatroom.component.MediaMenuItem
import com.ixvinix.talrenor.ui.friend.fragment.FansMemberAllInOneFragment
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment
import com.ixvinix.talrenor.ui.group.adapter.GroupMemberRemoveAdapter
import com.ixvinix.talrenor.ui.more.fragment.TestToolFragment
import com.ixvinix.talrenor.ui.webrtc.adapter.ParticipantsInviteAdapter

// Click handler shared by several screens; [flag] selects which action runs.
class ActionClickListener : View.OnClickListener {

    /**
     * Codes 0 through 5 each pick their own branch, and every other value falls through to the
     * group-member-removal branch.
     */
    val flag: Int
    val adapter1: Any?
    val data1: Any?
    val something: Any?

    constructor(context: Context, fragment: FansMemberAllInOneFragment, data: Member?) {
        // This constructor always fills the slots in the order branch 2 casts them: context first,
        // the member in the data slot, and the fragment last.
        flag = 2
        adapter1 = context
        data1 = data
        something = fragment
    }

    /**
     * The caller must order the slots as the chosen branch casts them; for example, flag 0 needs
     * the adapter, then the member, then the view holder.
     */
    constructor(adapter1: Any?, flag: Int, data1: Any?, something: Any?) {
        this.flag = flag
        this.adapter1 = adapter1
        this.data1 = data1
        this.something = something
    }

    override fun onClick(v: View?) {
        when (flag) {
            0 -> {
                val adapter = adapter1 as ParticipantsInviteAdapter
                val data = data1 as Member
                val holder = something as ParticipantsInviteAdapter.ItemViewHolder
                // The position is read from the holder at click time, so it reflects the row's
                // current place rather than where it was bound.
                adapter.onItemClickListener?.onItemClick(data, holder.absoluteAdapterPosition)
            }
            1 -> {
                val editText = adapter1 as EditText
                val fragment = data1 as TestToolFragment
                val dontAskAgain = something as SwitchCompat

                // Nothing is created when the field is empty or not a whole number.
                val count = editText.text.toString().toIntOrNull() ?: return
                // The switch state is passed as-is; for example, text "3" with the switch on calls
                // createChatRoom(context, true, 3).
                fragment.viewModel.createChatRoom(fragment.requireContext(), dontAskAgain.isChecked, count)
            }
            2 -> {
                val context = adapter1 as Context
                val fragment = something as FansMemberAllInOneFragment
                val data = data1 as Member?

                val requestString = data?.userId + ',' + fragment.getServiceAccountId()
                // The request string is the member's userId and the fragment's service account id
                // joined by a comma, e.g. "u1,sa9", and the task reports to the fragment's
                // taskCallback.
                ApiCoroutineTask(
                    ServiceCircleApiProcessor::class.java,
                    context.getString(R.string.proccessing),
                    fragment.taskCallback,
                    true,
                    requestString
                )
                    .execute(fragment, "unblockFans")
            }
            3 -> {
                val fragment = adapter1 as MemberAllInOneFragment
                val phoneNumber = data1 as String
                val displayName = something as String

                // When the stored TELCALL_DISABLEWARNING flag is true, no dialog is shown and the
                // number and name are sent joined with no separator; a missing key counts as
                // false.
                if (AppPreferences.getMessagePrefs()!!.getBoolean("TELCALL_DISABLEWARNING", false)) {
                    fragment.sendMessage(phoneNumber + displayName)
                } else {
                    val dialogBuilder = AlertDialog.Builder(fragment.requireContext())
                    dialogBuilder.setTitle(R.string.MessagePlusMessage)
                    dialogBuilder.setMessage(R.string.alert_phone_call)
                    dialogBuilder.setPositiveButton(
                        R.string.telcall_ok,
                        ConfirmCallDialogClickListener(0, fragment, phoneNumber, displayName)
                    )
                    // The neutral button gets the same fragment, number and name as the positive
                    // one, differing only in its code, 1 instead of 0.
                    dialogBuilder.setNeutralButton(
                        R.string.doNotConfirmAgain,
                        ConfirmCallDialogClickListener(1, fragment, phoneNumber, displayName)
                    )
                    dialogBuilder.setNegativeButton(R.string.cancel, null)
                    dialogBuilder.create().show()
                }
            }
            4 -> {
                val fragment = data1 as MemberAllInOneFragment
                val voipType = adapter1 as Int?
                val extension = something as String?

                if (voipType != null && fragment.eaUserId != null)
                    // Dialing happens only when both the VoIP type and the fragment's eaUserId are
                    // present, and in that case the extension must also be non-null.
                    fragment.dialExtension(voipType, extension!!, fragment.eaUserId!!)
            }
            5 -> {
                val adapter = adapter1 as MediaMenuAdapter
                val holder = data1 as MediaMenuAdapter.ViewHolder
                // The menu item may be null and is passed on unchanged, together with the row's
                // root view.
                val data = something as MediaMenuItem?
                adapter.onItemClickListener?.onItemClickListener(holder.itemView, data)
            }
            else -> {
                val adapter = adapter1 as GroupMemberRemoveAdapter
                val data = data1 as Member
                val holder = something as GroupMemberRemoveAdapter.ItemViewHolder
                adapter.rowClickListener?.onItemClick(data, holder.absoluteAdapterPosition)
            }
        }
    }
}
