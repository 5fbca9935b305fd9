/*
 * Routes taps on the fans-catch screen by an action code fixed at construction. Code 0 pops the
 * back stack. Codes 1, 2 and any other value ask the view model for the celebrity's link, tagged
 * Copy, QRCode or Share, so the view model decides what happens to the link.
 */
package app.fans.handlers

import android.view.View
import app.util.CommonUtils2.popBackStack
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansCatchFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.FansCatchFragmentViewModel

class FansCatchClickListener(
    owner: FansCatchFragment,
    actionType: Int
) : View.OnClickListener {
    private val fragment = owner
    private val action = actionType

    override fun onClick(v: View) {
        when (action) {
            0 -> {  // close
                val fragmentManager = fragment.parentFragmentManager
                popBackStack(fragmentManager)
            }
            1 -> {  // copy link
                // celebrityUserId is asserted non-null, so a tap before it is set throws.
                fragment.vm.queryLink(
                    fragment.celebrityUserId!!, FansCatchFragmentViewModel.Action.Copy)
            }
            2 -> {  // QR code
                fragment.vm.queryLink(
                    fragment.celebrityUserId!!, FansCatchFragmentViewModel.Action.QRCode)
            }
            else -> {  // share
                fragment.vm.queryLink(
                    fragment.celebrityUserId!!, FansCatchFragmentViewModel.Action.Share)
            }
        }
    }
}
