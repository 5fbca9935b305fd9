/*
 * Starts EmailLogSender.send from a dialog click. The sender's flag is fixed by the mode set when
 * the listener is built, not by the button pressed.
 */
package app.callbacks

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.ixvinix.talrenor.ui.more.fragment.SettingPageFragment
import kotlinx.coroutines.launch

class SettingPageDialogClickListener(
    private val fragment: SettingPageFragment,
    private val mode: Int
): DialogInterface.OnClickListener {
    /**
     * Both modes start the same coroutine and differ only in the flag passed to
     * EmailLogSender.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                // Because the coroutine runs in the view lifecycle scope, it is cancelled if the
                // fragment's view is destroyed before sending finishes.
                fragment.viewLifecycleOwner.lifecycleScope.launch { EmailLogSender(fragment, true).send() }
            }
            else -> {
                fragment.viewLifecycleOwner.lifecycleScope.launch { EmailLogSender(fragment, false).send() }
            }
        }
    }
}
