/*
 * Turns taps on the fans manager screen into navigation, with each instance made by a named
 * factory in the companion with a fixed mode. onClick either pops the back stack or replaces
 * R.id.fragmentArea with the fans catch or block-member screen, passing the celebrity id. Any mode
 * above 1 opens the block-member screen.
 */
package app.fans.handlers

import android.os.Bundle
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityFansManagerFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansBlockMemberFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansCatchFragment
import app.util.CommonUtils2

class FansManagerClickListener(
    val fragment: CelebrityFansManagerFragment,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> CommonUtils2.popBackStack(fragment.parentFragmentManager)
            1 -> {
                val args = Bundle()
                // Both targets get the id under "managerUserId", the same key under which the
                // function screen passes it to this fragment.
                args.putString("managerUserId", fragment.celebrityUserId)
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    FansCatchFragment::class.java,
                    R.id.fragmentArea,
                    args
                )
            }
            else -> {
                val args = Bundle()
                args.putString("managerUserId", fragment.celebrityUserId)
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    FansBlockMemberFragment::class.java,
                    R.id.fragmentArea,
                    args
                )
            }
        }
    }

    /** The fragment takes its listeners by name. */
    companion object {
        /**
         * Mode 0 goes back, 1 opens fans catch and 2 opens the block list. No branch catches
         * exceptions, so a failed transaction reaches the caller.
         */
        fun navigationClickListener(fragment: CelebrityFansManagerFragment) = FansManagerClickListener(fragment, 0)
        fun getFansClickListener(fragment: CelebrityFansManagerFragment) = FansManagerClickListener(fragment, 1)
        fun blockFansClickListener(fragment: CelebrityFansManagerFragment) = FansManagerClickListener(fragment, 2)
    }
}
