/*
 * Handles dialog button clicks on the group info screen, ignoring which button and dialog fired.
 * Branch 0 asks the view model to leave the group currently shown, using its groupId. Every other
 * branch swaps the fragment area to the chat room list.
 */
package app.group.callback

import android.content.DialogInterface
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupInfoFragment

// Branch 0: confirm leaving the group, else: return to the chat room list.
internal class GroupInfoDialogListener(
    private val groupInfoFragment: GroupInfoFragment,
    private val branch: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val fragment = groupInfoFragment

        when (branch) {
            0 -> {
                GroupInfoFragment.TAG

                val groupObject = fragment.groupObject
                // With no groupObject loaded, the click does nothing and no leave request is made.
                if (groupObject != null) {
                    val fragmentViewModel = fragment.viewModel
                    val context = fragment.requireContext()
                    val groupId = groupObject.groupId
                    fragmentViewModel.leaveGroup(context, groupId)
                }
            }
            else -> {
                GroupInfoFragment.TAG

                // No arguments are passed, so the chat room list opens with its defaults.
                CommonUtils2.replaceFragmentByClass(
                    fragmentManager = fragment.parentFragmentManager,
                    clazz = ChatRoomListFragment::class.java,
                    containerViewId = R.id.fragmentArea,
                    args = null
                )
            }
        }
    }
}
