/*
 * Responds to a dialog button on the email registration screen by navigating away, picking the
 * destination from the index given at construction; the pressed button's id is not consulted.
 */
package app.ui.callbacks

import android.content.DialogInterface
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.talrenor.R
import com.ixvinix.talrenor.ui.register.component.AccountType
import com.ixvinix.talrenor.ui.register.fragment.EmailRegisterFragment

class EmailRegisterClickListener(
  private val fragment: EmailRegisterFragment,
  private val index: Int
) : DialogInterface.OnClickListener {
  override fun onClick(di: DialogInterface, i: Int) {
    when (index) {
      1, 0 -> NavHostFragment.findNavController(fragment).navigate(R.id.action_registerFragment_to_loginFragment)
      else -> fragment.binding.run {
        val etStr = etEmail.text.toString()
        val account = etStr.trim()
        NavHostFragment.findNavController(fragment)
          .navigate(
            R.id.action_registerFragment_to_forgetPasswordFragment, bundleOf(
              "BUNDLE_KEY_ACCOUNT_TYPE" to AccountType.Email,
              "BUNDLE_KEY_ACCOUNT" to account,
              "BUNDLE_KEY_MUTABLE" to false,
              "BUNDLE_KEY_AUTO_IMPORT" to false
            )
          )
      }
    }
  }
}
