/*
 * Handles one click per position: 0 pops the back stack, 1 opens the option dialog with an empty
 * callback, and any other value scrolls the result list to its top and starts a ping and an IP
 * lookup.
 */
package app.callbacks

import android.view.View
import app.dialog.DialogHelper
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.more.fragment.NetworkTestFragment

class NetworkTestClickListener(val fragment: NetworkTestFragment, val position: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {

        when (position) {
            0 -> fragment.apply {
                CommonUtils2.popBackStack(parentFragmentManager)
            }

            1 -> fragment.apply {
                DialogHelper.showOptionDialog(requireActivity()) { }
            }

            else -> fragment.apply {
                binding!!.rv.smoothScrollToPosition(0)
                viewModel.startPing()
                viewModel.getIP()
            }
        }
    }

}
