/*
 * Handles the two buttons of the Cloud PBX forgot-password screen, chosen by the action code given
 * at construction. Action 0 pops the back stack. Any other value opens a confirm dialog whose
 * confirm button hands off to CloudPbxForgetPasswordDialogListener with action 1, which starts the
 * request.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.util.CommonUtils2
import com.talrenor.R

class CloudPbxForgetPasswordClickListener(
    private val fragment: CloudPbxForgetPasswordFragment,
    private val action: Int  // 0=cancel, otherwise=done
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> { // cancel
                val fm = fragment.parentFragmentManager
                CommonUtils2.popBackStack(fm)
            }
            else -> { // done
                val builder = AlertDialog.Builder(fragment.requireContext())
                // The dialog cannot be cancelled, so only its buttons close it. The negative
                // button has no listener and just dismisses the dialog.
                builder.setCancelable(false)
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.cpbx_forget_pwd_alert_message)
                builder.setPositiveButton(R.string.confirm, CloudPbxForgetPasswordDialogListener(fragment, 1))
                builder.setNegativeButton(R.string.cancel, null)
                builder.show()
            }
        }
    }
}
