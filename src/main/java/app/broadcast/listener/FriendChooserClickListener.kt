/*
 * Closes the broadcast friend chooser in one of two ways. Action 0 checks the adapter's
 * selectedList against friendsSelectedListener's limitation, wraps each selected item in a
 * MemberInfoParcelable and passes the list to onSelected. It then hides the keyboard for
 * listFilter and pops the back stack. Any other action passes chosenFriends to onCancel and pops.
 */
package app.broadcast.listener

import android.os.Parcelable
import android.view.View
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastFriendChooserFragment

class FriendChooserClickListener
constructor(
    val fragment: BroadcastFriendChooserFragment,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val parcelables = arrayListOf<Parcelable>()
                fragment.adapter!!.run {
                    with(this.selectedList) {
                        val size = this.size
                        val limitation = fragment.friendsSelectedListener?.limitation
                        // A null limitation or -1 means there is no cap. Otherwise, reaching the
                        // cap blocks the click. For example, with limitation 5 and 5 selected, 5
                        // <= 5 calls onExceedToLimitation.
                        if (limitation != null && limitation != -1 && limitation <= size) {
                            fragment.friendsSelectedListener!!.onExceedToLimitation()
                            // This is a non-local return from the inline run/with blocks. It
                            // leaves onClick before onSelected and popBackStack, so the chooser
                            // stays open.
                            return
                        }
                        this.forEach {
                            parcelables.add(MemberInfoParcelable(it))
                        }
                    }
                }
                // With no listener the selection is dropped, but the keyboard is still hidden and
                // the back stack still popped.
                fragment.friendsSelectedListener?.onSelected(parcelables)
                CommonUtils2.hideKeyboardForView(fragment.requireActivity(), fragment.binding!!.listFilter)
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            else -> {
                fragment.friendsSelectedListener?.onCancel(fragment.chosenFriends)
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
        }
    }
}
