/*
 * Dialog click listener for AllInOnePagerFragment: every eventType branch, including else, pops
 * the fragment's parent back stack. Neither eventType nor the pressed button (which) changes the
 * outcome.
 */
package app.friend.ui

import android.content.DialogInterface
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment

class PopBackStackClickListener(private val allInOnePagerFragment: AllInOnePagerFragment, private val eventType: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (eventType) {
            0 -> {
                CommonUtils2.popBackStack(allInOnePagerFragment.parentFragmentManager)
            }
            1 -> {
                CommonUtils2.popBackStack(allInOnePagerFragment.parentFragmentManager)
            }
            2 -> {
                CommonUtils2.popBackStack(allInOnePagerFragment.parentFragmentManager)
            }
            else -> {
                CommonUtils2.popBackStack(allInOnePagerFragment.parentFragmentManager)
            }
        }
    }
}
