package app.chatlist.callbacks

import android.content.DialogInterface
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentViewModel
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderChangeFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankAccountEditFragment

/**
 * Confirm button of a dialog that asks before an action; kind picks the action and the types of
 * target and value: 1 saves the bank account typed in a BankAccountEditFragment, 2 cancels the
 * meeting of a chat room shown by a ChatRoomAdapter, 3 hands a group's leadership to the member
 * picked in a GroupLeaderChangeFragment.
 */
class CancelMeetingListener(
    private val kind: Int,
    private val target: Any,
    private val value: Any?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            1 -> {
                val fragment = target as BankAccountEditFragment
                // The account goes to the screen's worker handler; its reply comes back through
                // the screen's uiHandler, which hides the progress again.
                fragment.toggleProgress(View.VISIBLE)
                fragment.handler.sendMessage(fragment.handler.obtainMessage(0, value as String))
            }
            2 -> {
                val adapter = target as ChatRoomAdapter
                val viewModel = ViewModelProvider(adapter.mFragment, ChatRoomFragmentViewModel.Factory)
                    .get(ChatRoomFragmentViewModel::class.java)
                viewModel.cancelConference(adapter.context, value as String)
            }
            else -> {
                val fragment = target as GroupLeaderChangeFragment
                val group = fragment.groupObject ?: return
                fragment.binding!!.progressDialog.progressLayout.visibility = View.VISIBLE
                val groupType = if (group.isEnterprise) GroupObject.TYPE_ENTERPRISE_GROUP else GroupObject.TYPE_GENERAL_GROUP
                fragment.viewModel.changeLeader(fragment.requireContext(), group.groupId, groupType, fragment.adapter.selectedUser)
            }
        }
    }
}
