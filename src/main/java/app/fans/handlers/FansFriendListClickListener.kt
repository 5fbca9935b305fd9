/*
 * Handles two taps on the fans friend list. Action 0 forwards back to the parent, which is cast to
 * FansMainFragment and so must be that type. Any other code switches delete mode off and refreshes
 * the fragment's display.
 */
package app.fans.handlers

import android.view.View
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansFriendListFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansMainFragment

class FansFriendListClickListener(
    private val fragment: FansFriendListFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {  // back
                val fansMainFragment = fragment.parentFragment as FansMainFragment
                fansMainFragment.onBackPressed()
            }
            else -> {  // leave delete mode
                fragment.deleteMode = false
                fragment.refreshDeleteMode()
            }
        }
    }
}
