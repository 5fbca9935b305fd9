package click

import android.content.DialogInterface
import com.ixvinix.talrenor.ui.gift.login.GiftLoginHelper

/**
 * Confirm button of the gift login dialogs; it hands the login caller's block the step the user
 * agreed to: mode 2 (the account is outside the carrier's network) goes back to the gift login
 * page, mode 3 (the account differs from the stored one) logs in again with the new account.
 */
class BlockClickListener(
    private val block: (GiftLoginHelper.Result) -> Any?,
    private val mode: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            2 -> block(GiftLoginHelper.Result.LoginHomePage)
            else -> block(GiftLoginHelper.Result.LoginDIffAccount)
        }
    }
}
