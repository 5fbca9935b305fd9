/*
 * Handles clicks on the email-change input screen. Mode 0 calls navigateBack on the fragment's
 * parent manager, and any other mode first shows a confirmation dialog.
 */
package app.ui.callbacks

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeInputFragment

internal class EmailChangeInputClickListener(
    private val fragment: EmailChangeInputFragment,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (mode == 0) {
            CommonUtils2.navigateBack(fragment.parentFragmentManager)
        } else {
            // Cancel has no listener, so it only dismisses the dialog. Agree hands the action to
            // DialogClickDispatcher with code 2.
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.app_name)
                .setMessage(R.string.email_change_tip)
                .setPositiveButton(R.string.agree, DialogClickDispatcher(fragment, 2))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show()
        }
    }
}
