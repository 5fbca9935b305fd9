/*
 * Handles taps on the QR scanner screen. Click type 0 pops the parent back stack, and any other
 * type replaces the fragment area with the profile QR code fragment.
 */
package app.callbacks

import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.friend.fragment.ProfileQRCodeFragment
import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment

class QrCodeScannerClickListener(
    private val fragment: QrCodeScannerFragment,
    private val clickType: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (clickType) {
            0 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }

            else -> {
                // Reached for every type but 0, so negative values also open the profile QR code.
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    ProfileQRCodeFragment::class.java,
                    R.id.fragmentArea,
                    null,
                )
            }
        }
    }
}
