/*
 * Handles three click actions on the phone-number registration screen. Actions 0 and 1 navigate to
 * the country list and to the terms of service, and any other value continues registration.
 */
package app.ui.callbacks

import android.view.View
import androidx.navigation.fragment.findNavController
import com.talrenor.R
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberRegisterFragment
import app.util.CommonUtils2

class PhoneNumberClickListener(
    val fragment: PhoneNumberRegisterFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> { // country code list
                fragment.findNavController().navigate(R.id.countryListFragment)
            }
            1 -> { // terms of service
                fragment.findNavController().navigate(R.id.termsOfServiceFragment)
            }
            else -> { // Continue
                CommonUtils2.hideKeyboardForView(
                    fragment.activity,
                    fragment.binding!!.etPhoneNumber
                )
                // Continuing first hides the keyboard, then hands the next step to rootChecker
                // with ActionDispatcher action 2 as its callback, passing along the clicked view.
                fragment.rootChecker.check(fragment.requireActivity(), ActionDispatcher(2, fragment, view))
            }
        }
    }
}
