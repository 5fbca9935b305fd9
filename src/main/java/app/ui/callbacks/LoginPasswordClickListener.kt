/*
 * Handles the two buttons on the password login screen, chosen by action: 0 opens the
 * forget-password navigation graph, and any other value attempts a login. The login path checks
 * the typed password locally first and calls the view model only when it passes, otherwise showing
 * an alert.
 */
package app.ui.callbacks

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.dispatch.SwitchedCallback
import app.dialog.DialogHelper
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.mplusaccount.util.MPlusAccountUtil
import com.ixvinix.talrenor.ui.register.fragment.LoginPasswordFragment
import com.ixvinix.talrenor.ui.register.viewmodel.LoginPasswordFragmentViewModel

class LoginPasswordClickListener(
    val fragment: LoginPasswordFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> { // FORGET_PASSWORD
                // Passes the account type, the account and the current country code value so the
                // reset flow starts from what this screen holds, with BUNDLE_KEY_MUTABLE set to
                // false.
                fragment.findNavController().navigate(
                    R.id.navigation_forget_password_graph,
                    bundleOf(
                        "BUNDLE_KEY_ACCOUNT_TYPE" to fragment.accountType,
                        "BUNDLE_KEY_ACCOUNT" to fragment.account,
                        "BUNDLE_KEY_COUNTRY_CODE" to fragment.countryCode.value,
                        "BUNDLE_KEY_MUTABLE" to false
                    )
                )
            }
            else -> { // LOGIN
                // binding!! throws if the view binding is null, so this path must only run while
                // the fragment's view exists.
                val pwd = fragment.binding!!.etPassword.text.toString()
                if (MPlusAccountUtil.isValidPassword(pwd)) {
                    CommonUtils2.hideKeyboardForView(
                        fragment.requireContext(),
                        fragment.binding!!.etPassword
                    )
                    // Loading is switched on just before the request starts, and only after
                    // validation, so an invalid entry never reaches the view model.
                    fragment.setLoading(true)
                    (fragment.viewModelLazy.value as LoginPasswordFragmentViewModel).login(
                        view.context,
                        fragment.accountType,
                        fragment.account,
                        fragment.countryCode.value,
                        pwd
                    )
                } else {
                    // An invalid password stops here with an alert; no loading state was set, so
                    // there is nothing to undo.
                    DialogHelper.showAlert(
                        fragment.requireActivity(),
                        SwitchedCallback(1)
                    )
                }
            }
        }
    }
}
