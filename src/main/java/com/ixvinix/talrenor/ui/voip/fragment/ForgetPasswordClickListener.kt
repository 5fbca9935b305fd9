/*
 * Handles the forget-password screen's clicks. Mode 0 pops the back stack. Any other mode asks for
 * confirmation in a dialog that cannot be dismissed by cancelling.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.view.View
import com.talrenor.R
import app.util.CommonUtils2

class ForgetPasswordClickListener(private val view: FreeSwitchForgetPasswordFragment, private val WhichMethod: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(WhichMethod){
            0 ->{
                CommonUtils2.popBackStack(view.parentFragmentManager)
            }else->{
                // When the fragment has no activity, the click does nothing.
                val activity = view.activity
                if (activity != null) {
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage(R.string.cpbx_forget_pwd_alert_message)
                    builder.setCancelable(false)
                    // Confirm hands off to the fragment's own dialog listener in mode 1, and the
                    // null listener on cancel only closes the dialog.
                    builder.setPositiveButton(R.string.confirm, FreeSwitchForgetPasswordClickListener(view, 1))
                    builder.setNegativeButton(R.string.cancel,null)
                    val dialog = builder.create()
                    dialog.show()
                }
            }
        }
    }
}
