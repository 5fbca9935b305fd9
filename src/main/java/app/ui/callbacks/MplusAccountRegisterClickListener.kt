/*
 * Handles the Mplus account register screen's clicks, chosen by mode. Mode 0 opens the
 * forgot-password flow for a phone account. Mode 1 checks network, then the typed email and
 * password, and logs in. Any other mode logs in with no credentials.
 */
package app.ui.callbacks

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import app.dialog.DialogHelper
import app.dispatch.SwitchedCallback
import app.util.ActivityUtils
import app.util.AppUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.mplusaccount.util.MPlusAccountUtil
import com.ixvinix.talrenor.ui.register.component.AccountType
import com.ixvinix.talrenor.ui.register.fragment.MplusAccountRegisterFragment
import com.ixvinix.talrenor.ui.register.fragment.NestedNavHostFragment

internal class MplusAccountRegisterClickListener(
    private val fragment: MplusAccountRegisterFragment,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (mode == 0) {
            // Both routes below get this bundle: account type Phone and auto-import off.
            val bundle = bundleOf(
                Pair("BUNDLE_KEY_ACCOUNT_TYPE", AccountType.Phone),
                Pair("BUNDLE_KEY_AUTO_IMPORT", false)
            )
            // With a NavHostFragment parent, the fragment's own graph action is used.
            if (fragment.parentFragment is NavHostFragment) {
                NavHostFragment.findNavController(fragment)
                    .navigate(R.id.action_mplusAccountRegisterFragment_to_forgetPasswdFragment, bundle)
            } else {
                // Opened by RegisterActivity's page mode or the SMS code page, in mainFragmentArea:
                // the forgot-password graph opens there in its own host, as the change-password
                // page opens it.
                CommonUtils2.openFragment(
                    fragment.parentFragmentManager,
                    NestedNavHostFragment.newInstance(R.navigation.navigation_forget_password, R.id.forgetPasswordFragment, bundle),
                    R.id.mainFragmentArea,
                    null
                )
            }
        } else if (mode == 1) {
            val context = fragment.requireContext()
            // If waitUntilAppVisible returns false, only the no-network alert is shown and the
            // fields are not read.
            if (!AppUtils.waitUntilAppVisible(context)) {
                val activity = fragment.activity
                val hostActivity = fragment.activity
                ActivityUtils.showAlertDialog(activity, hostActivity?.getString(R.string.noNetwork))
            } else {
                // Both fields are trimmed and null text becomes empty, so input of only spaces
                // fails the isEmpty checks. The binding must exist here, or the !! throws.
                val account = fragment.binding!!.etMplusAccount.text?.toString()?.trim() ?: ""
                val pass = fragment.binding!!.etPassword.text?.toString()?.trim() ?: ""
                val viewContext = v.context
                // Checks run in order: empty account, email format, empty password, password rule.
                // The first failure stops the login. Message failures also show the cursor in
                // their field, while a password-rule failure opens DialogHelper with
                // SwitchedCallback(2) instead.
                if (account.isEmpty()) {
                    fragment.showMessage(viewContext.getString(R.string.aler_no_enter_email))
                    fragment.binding!!.etMplusAccount.isCursorVisible = true
                } else if (MPlusAccountUtil.isValidEmail(account)) {
                    if (pass.isEmpty()) {
                        fragment.showMessage(v.context.getString(R.string.aler_no_enter_pwd))
                        fragment.binding!!.etPassword.isCursorVisible = true
                    } else if (!MPlusAccountUtil.isValidPassword(pass)) {
                        DialogHelper.show(fragment.requireActivity(), SwitchedCallback(2))
                    } else {
                        // Progress is turned on just before memberLogin2. This listener never
                        // turns it off.
                        fragment.showProgress(true)
                        fragment.memberLogin2(account, pass)
                    }
                } else {
                    fragment.showMessage(viewContext.getString(R.string.aler_email_format_err))
                    fragment.binding!!.etMplusAccount.isCursorVisible = true
                }
            }
        } else {
            // This mode skips every check and passes null account and password.
            fragment.showProgress(true)
            fragment.memberLogin2(null, null)
        }
    }
}
