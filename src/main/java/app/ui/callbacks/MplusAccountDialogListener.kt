/*
 * Sends the user to login from a dialog on the Mplus account registration screen; kind 0 dismisses
 * the dialog first, while other kinds navigate without dismissing it explicitly.
 */
package app.ui.callbacks

import android.content.DialogInterface
import com.ixvinix.talrenor.ui.register.fragment.MplusAccountRegisterFragment
import ui.ViewUtils

class MplusAccountDialogListener(val fragment: MplusAccountRegisterFragment, val kind: Int): DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                di.dismiss()
                ViewUtils.navigateToLogin(fragment.requireActivity())
            }
            else -> {
                ViewUtils.navigateToLogin(fragment.requireActivity())
            }
        }
    }
}
