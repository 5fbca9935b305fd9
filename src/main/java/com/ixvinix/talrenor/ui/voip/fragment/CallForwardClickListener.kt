/*
 * Routes a button tap by a fixed action code: code 0 pops the back stack, and every other code
 * opens the forwarding settings screen for one forwarding type.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import com.ixvinix.talrenor.ui.voip.component.CallForwardType
import app.util.CommonUtils2

class CallForwardClickListener(val fragment: FreeSwitchCallForwardFragment, val actionType: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            1 -> {
                fragment.navigateToSettings(CallForwardType.ALWAYS)
            }
            2 -> {
                fragment.navigateToSettings(CallForwardType.NO_ANSWER)
            }
            3 -> {
                fragment.navigateToSettings(CallForwardType.BUSY)
            }
            else -> {
                // Any code other than 0 to 3, including negative ones, falls through to the
                // not-reachable type.
                fragment.navigateToSettings(CallForwardType.NOT_REACHABLE)
            }
        }
    }
}
