package app.ui.dialog3

import android.content.DialogInterface
import com.ixvinix.talrenor.ui.gift.login.GiftLoginHelper

/**
 * Passes the dialog itself to action for kinds 0 and 1. Kind 2 and any other kind pass a login
 * result instead, and only kind 2 dismisses here.
 */
class DialogClickListener(
    private val action: (Any) -> Unit,
    private val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            KEY_NEGATIVE -> action(dialog)
            KEY_POSITIVE -> action(dialog)
            // Gift login: go back to the login home page
            2 -> {
                action(GiftLoginHelper.Result.LoginHomePage)
                dialog.dismiss()
            }
            // Gift login: log in with a different account
            else -> action(GiftLoginHelper.Result.LoginDIffAccount)
        }
    }

    companion object {
        const val KEY_NEGATIVE = 0
        const val KEY_POSITIVE = 1
    }
}
