/*
 * Click handler for the verify-new-password dialog whose branch is fixed by type: 0 opens
 * ForgetPasswordActivity, and any other value checks the typed password and passes it, with the
 * stored binding account, to the fragment's register view model.
 */
package app.ui.dialog

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import app.chat2.ChatDispatcher
import com.talrenor.R
import com.ixvinix.talrenor.global.ui.activity.ForgetPasswordActivity
import com.ixvinix.talrenor.global.ui.dialogfragment.VerifyNewPasswordDialogFragment
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.mplusaccount.util.MPlusAccountUtil

class VerifyPasswordClickListener(private val fragment: VerifyNewPasswordDialogFragment, private val type: Int) :
  View.OnClickListener {

  override fun onClick(v: View?) {
    when (type) {
      0 -> {
        fragment.startActivity(
          Intent(
            fragment.requireContext(),
            ForgetPasswordActivity::class.java
          )
        )
        return
      }

      else -> {
        val password = fragment.binding!!.etPassword.text.toString()

        // An invalid password only shows an alert and returns, so verification is never requested
        // for it.
        if (!MPlusAccountUtil.isValidPassword(password)) {
          AlertDialog.Builder(fragment.requireActivity()).apply {
            setTitle(R.string.app_name)
            setMessage(R.string.alert_format_8_12_pwd)
            setPositiveButton(R.string.confirm, null)
            create()
            show()
          }
          return
        }
        ChatDispatcher.getInstance()
        // The binding account must be non-null here, since the !! below throws otherwise.
        val account = AppPreferences2.getBindingAccount()
        fragment.registerViewModel.verifyNewPassword(
          account!!,
          password
        )
      }
    }
  }
}
