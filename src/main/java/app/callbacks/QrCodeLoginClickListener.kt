package app.callbacks

import android.view.View
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.more.fragment.QrCodeLoginFragment
import kotlinx.coroutines.launch

class QrCodeLoginClickListener(
    private val fragment: QrCodeLoginFragment,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            // Mode 0 is the back button; any other mode requests a new OTC number.
            0 -> CommonUtils2.popBackStack(fragment.parentFragmentManager)
            else -> {
                // The login request suspends, so it runs in the fragment's scope instead of on the
                // click call.
                fragment.scope.launch(block = QrCodeLoginSuspendLambda(fragment))
            }
        }
    }
}
