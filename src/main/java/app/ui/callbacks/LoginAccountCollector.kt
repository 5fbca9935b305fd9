/*
 * Receives account-check results from a flow and turns each into a reaction on the login fragment.
 * It clears the loading state and re-enables the next button, then shows an error, moves to the
 * password screen, or opens a dialog offering account creation. The two dialogs hand their
 * create-account button to LoginDialogClickListener with the fixed index 2 or 3.
 */
package app.ui.callbacks

import android.app.AlertDialog
import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.talrenor.R
import com.ixvinix.talrenor.ui.register.component.AccountType
import com.ixvinix.talrenor.ui.register.fragment.LoginFragment
import com.ixvinix.talrenor.ui.register.viewmodel.LoginFragmentViewModel.AccountStatus
import kotlinx.coroutines.flow.FlowCollector
import protobuf.MissingFieldsException

internal class LoginAccountCollector(private val fragment: LoginFragment) :
  FlowCollector<AccountStatus> {
  override suspend fun emit(status: AccountStatus) {
    fragment.run {
      // Loading is cleared and the button restored before branching, so every status, even one
      // that throws below, leaves the form usable again.
      setLoading(false)
      binding.btnNext.isEnabled = true

      when (status) {
        is AccountStatus.Error -> androidx.appcompat.app.AlertDialog.Builder(requireContext())
          .setTitle(R.string.app_name)
          .setMessage(status.msg)
          .setPositiveButton(R.string.confirm, null)
          .create().show()

        AccountStatus.Success -> findNavController()
          .navigate(
            R.id.action_loginFragment_to_loginPasswordFragment,
            Bundle().apply {
              // The account type travels as its enum name, and the account text is passed
              // untrimmed.
              putString("BUNDLE_KEY_ACCOUNT_TYPE", accountType.name)
              putString("BUNDLE_KEY_ACCOUNT", binding.etMpAccount.text.toString())
              // A country code is added only for phone accounts with a selected country; otherwise
              // the key is absent from the bundle.
              if (accountType == AccountType.Phone)
                selectedCountry?.let { putString("BUNDLE_KEY_COUNTRY_CODE", it.code) }
            })

        AccountStatus.NoPassword ->
          AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_name)
            .setMessage(getString(R.string.account_no_password))
            .setNegativeButton(
              R.string.create_account,
              LoginDialogClickListener(fragment, 2)
            ).setPositiveButton(R.string.confirm, null)
            .create().show()

        AccountStatus.AccountNotFound ->
          AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_name)
            .setMessage(getString(R.string.account_no_exist))
            .setPositiveButton(
              R.string.create_account,
              LoginDialogClickListener(fragment, 3)
            ).setNegativeButton(R.string.confirm, null)
            .create().show()

        else -> throw MissingFieldsException(0)
      }
    }
  }
}
