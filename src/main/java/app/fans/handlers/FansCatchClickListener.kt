package app.fans.handlers

import android.view.View
import app.util.CommonUtils2.popBackStack
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansCatchFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.FansCatchFragmentViewModel

/**
 * Selects one of four click behaviours by action: 0 closes, 1 copies the link, 2 shows a QR code,
 * and any other value shares.
 */
class FansCatchClickListener(
    private val fragment: FansCatchFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {  // close
                val fragmentManager = fragment.parentFragmentManager
                popBackStack(fragmentManager)
            }
            1 -> {  // copy link
                // Throws if celebrityUserId is still null when this is clicked.
                fragment.viewModel.value.queryLink(
                    fragment.celebrityUserId!!, FansCatchFragmentViewModel.Action.Copy)
            }
            2 -> {  // QR code
                fragment.viewModel.value.queryLink(
                    fragment.celebrityUserId!!, FansCatchFragmentViewModel.Action.QRCode)
            }
            else -> {  // share
                fragment.viewModel.value.queryLink(
                    fragment.celebrityUserId!!, FansCatchFragmentViewModel.Action.Share)
            }
        }
    }
}
