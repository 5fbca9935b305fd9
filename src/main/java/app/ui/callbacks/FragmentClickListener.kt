/*
 * Handles clicks on the forgot-password screen, with the action fixed by the mode given at
 * construction. Mode 0 opens the country list. Mode 1 reads the field that matches the current
 * account type and passes the request data to the view model. Any other mode opens the
 * account-type dialog, whose choice flows back through LiveDataObserverCallback mode 1.
 */
package app.ui.callbacks

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import extensions.FragmentArgs
import com.talrenor.R
import com.ixvinix.talrenor.ui.register.component.AccountType
import com.ixvinix.talrenor.ui.register.component.AccountUtils
import com.ixvinix.talrenor.ui.register.fragment.ForgetPasswordFragment
import com.ixvinix.talrenor.ui.register.viewmodel.ForgetPasswordFragmentViewModel

class FragmentClickListener(
    private val fragment: ForgetPasswordFragment,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val navController = NavHostFragment.findNavController(fragment)
                FragmentArgs.getFragmentName(fragment)
                navController.navigate(R.id.countryListFragment)
            }
            1 -> {
                val accountType = fragment.accountTypeLiveData.value
                // Only the field for the current type is read; for Email, etEmail is used and the
                // phone and ID fields are ignored.
                val forgetPasswordData: ForgetPasswordFragmentViewModel.ForgetPasswordData? = when (accountType) {
                    AccountType.Phone -> {
                        // With no country selected, the code is sent as an empty string instead of
                        // blocking the request.
                        ForgetPasswordFragmentViewModel.ForgetPasswordData.Phone(
                            countryCode = fragment.selectedCountry?.code ?: "",
                            phoneNumber = fragment.binding!!.etPhoneNumber.text.toString()
                        )
                    }
                    AccountType.Email -> {
                        ForgetPasswordFragmentViewModel.ForgetPasswordData.Email(
                            email = fragment.binding!!.etEmail.text.toString()
                        )
                    }
                    AccountType.MPlusId -> {
                        ForgetPasswordFragmentViewModel.ForgetPasswordData.MplusID(
                            id = fragment.binding!!.etMplusId.text.toString()
                        )
                    }
                    else -> {
                        // A null or other account type gives no data, so nothing is sent.
                        null
                    }
                }
                if (forgetPasswordData != null) {
                    fragment.vm.forgetPassword(forgetPasswordData)
                }
            }
            else -> {
                // The !! throws if no account type has been set yet.
                AccountUtils.showChangeAccountTypeDialog(
                    fragment.requireContext(),
                    fragment.accountTypeLiveData.value!!
                ) { LiveDataObserverCallback(fragment, 1).invoke(it) }
            }
        }
    }
}
