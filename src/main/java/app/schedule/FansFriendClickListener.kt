/*
 * Handles clicks in FansFriendChooserFragment, chosen by kind: 0 toggles the tapped member's
 * selection, 1 closes the screen, and any other kind returns the selection and then closes.
 * Exceptions from closing or returning are caught inside onClick.
 */
package app.schedule

import android.view.View
import app.chat.Member
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.FansFriendChooserFragment

// Click listeners for FansFriendChooserFragment (pick item, cancel, confirm).
class FansFriendClickListener(
    private val fragment: FansFriendChooserFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The clicked row must carry its Member in its tag; afterwards the fragment's
                // selection state is refreshed.
                val item = view.tag as Member
                fragment.adapter?.addOrRemoveItem(item)
                fragment.updateSelectionState()
            }

            1 -> try {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            } catch (e: Exception) {
                e.message
            }

            else -> try {
                val selected = fragment.adapter?.selectedItem
                val list = ArrayList<MemberInfoParcelable>()
                // A null selection gives an empty list. The listener is called before the back
                // stack is popped, and the pop still happens when selectListener is null.
                selected?.forEach { list.add(MemberInfoParcelable(it)) }
                fragment.selectListener?.onFansFriendSelect(list)
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            } catch (e: Exception) {
                e.message
            }
        }
    }
}
