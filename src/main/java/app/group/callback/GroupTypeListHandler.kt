/*
 * Takes a list result for the group type chooser and uses it according to the type fixed at
 * construction. Type 0 replaces fragment.items with user ids. Any other type fills the adapter and
 * then restores or picks a selection, enabling the next button.
 */
package app.group.callback

import android.text.TextUtils
import app.chat.Member
import com.talrenor.R
import com.ixvinix.talrenor.ui.group.fragment.GroupTypeChooserFragment

class GroupTypeListHandler(
    private val fragment: GroupTypeChooserFragment,
    private val type: Int
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        // Unchecked cast; arg must be a List<Member>, or for type 0 a List<String> of user ids.
        val result = arg as List<Member>
        when (type) {
            0 -> {
                result.size
                // Clearing first makes this a replacement, so calling it again does not add
                // duplicate ids.
                fragment.items.clear()
                fragment.items.addAll(arg as List<String>)
            }

            else -> {
                val userId = fragment.selectedUserId
                result.size
                fragment.adapter?.setData(result)
                // A selection made earlier is applied again after setData: "friend" ticks the
                // checkbox, and any other id goes to the adapter.
                if (!TextUtils.isEmpty(fragment.selectedUserId)) {
                    if ("friend" == fragment.selectedUserId) {
                        fragment.binding!!.friendCheckBox.setImageResource(R.drawable.std_icon_checkbox_prs)
                        fragment.binding!!.nextButton.isEnabled = true
                    } else {
                        fragment.adapter?.setSelectedUserId(fragment.selectedUserId)
                        fragment.binding!!.nextButton.isEnabled = true
                    }
                } else if (result.size == 1) {
                    val singleUserId = result[0].userId
                    fragment.selectedUserId = singleUserId
                    fragment.adapter?.setSelectedUserId(singleUserId)
                    fragment.binding!!.nextButton.isEnabled = true
                }
            }
        }
    }
}
