/*
 * A no-argument callback for the verify-new-password dialog: type 0 opens ForgetPasswordActivity
 * from the fragment's context, and any other type calls handleActivity on the fragment's activity.
 */
package app.ui.dialog

import android.content.Intent
import com.ixvinix.talrenor.global.ui.activity.ForgetPasswordActivity
import com.ixvinix.talrenor.global.ui.dialogfragment.VerifyNewPasswordDialogFragment
import common.handleActivity

class VerifyNewPasswordAction(private val fragment: VerifyNewPasswordDialogFragment, private val type: Int) :
  () -> Unit {

  override fun invoke() {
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
        fragment.requireActivity().handleActivity()
        return
      }
    }
  }
}
