/*
 * Routes clicks on the call-forwarding settings screen: action 0 pops the parent fragment
 * manager's back stack, 1 to 3 open the always, no-answer and busy sub-screens, and any other
 * value opens the not-reachable sub-screen.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import app.util.CommonUtils2

class CloudPbxForwardClickListener(private val fragment: CloudPbxForwardFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> fragment.parentFragmentManager.let { CommonUtils2.popBackStack(it) }
            1 -> fragment.showSubFragment(CloudPbxForwardAlwaysFragment::class.java)
            2 -> fragment.showSubFragment(CloudPbxForwardNoAnswerFragment::class.java)
            3 -> fragment.showSubFragment(CloudPbxForwardBusyFragment::class.java)
            else -> fragment.showSubFragment(CloudPbxForwardNotReachableFragment::class.java)
        }
    }
}
