package callbacks

import android.content.Context
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelCreateHelper

/**
 * What follows a finished pay step; kind picks it. Kind 1: the binding was removed from a send
 * screen (SoltaRelCreateHelper.showCreateErrorDialog), so the account setup opens for a new one.
 */
class PayCreateCallback(
    private val kind: Int,
    private val target: Any,
    private val flag: Boolean,
    private val context: Context?
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            1 -> (target as SoltaRelCreateHelper).actionListener?.onAccountSetup(flag)
        }
    }
}
