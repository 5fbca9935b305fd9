/*
 * Handles one button on the group type chooser, chosen by the type fixed at construction. Type 0
 * pops the back stack, type 1 moves on with fragment.selectedUserId, and any other value selects
 * the "friend" option. Every branch sits inside a try that catches Exception, so a failure, such
 * as a null binding, does not leave onClick.
 */
package app.group.callback

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupTypeChooserFragment

class GroupTypeChooserClickListener(
    private val fragment: GroupTypeChooserFragment,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                try {
                    val ft = fragment.parentFragmentManager
                    CommonUtils2.popBackStack(ft)
                } catch (e: Exception) {
                    e.message
                }
            }

            1 -> {
                try {
                    val targetGid = fragment.selectedUserId
                    if (targetGid != null) {
                        // "friend" is the value the default branch stores, so this opens
                        // GroupCreateFragment in fragmentArea and passes the chat room id along.
                        if ("friend" == targetGid) {
                            val ft: FragmentManager = fragment.parentFragmentManager
                            val localBundle = Bundle().apply {
                                putString("chat_room_id", fragment.chatRoomId)
                            }
                            CommonUtils2.replaceFragmentByClass(
                                ft, GroupCreateFragment::class.java, R.id.fragmentArea, localBundle
                            )
                        } else {
                            // The progress layout is shown before the membership check runs,
                            // because checkEaMember answers later.
                            fragment.binding!!.progressDialog.progressLayout.visibility =
                                View.VISIBLE
                            // Any other id is treated as a member to check against the ids held in
                            // fragment.items.
                            fragment.viewModel.checkEaMember(v.context, targetGid, fragment.items)
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }
            }

            else -> {
                try {
                    fragment.binding!!.nextButton.isEnabled = true
                    fragment.binding!!.friendCheckBox.setImageResource(R.drawable.std_icon_checkbox_prs)
                    // The id is set to "friend" and the adapter's selection is cleared, so the
                    // friend checkbox and a list entry are never both selected.
                    fragment.selectedUserId = "friend"
                    fragment.adapter?.clearSelectedUserId()
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
}
