/*
 * Handles clicks on the change-password screen, and the action code given at construction picks
 * the behaviour. Action 0 pops the current fragment. Action 1 opens a nested navigation host for
 * the forget-password flow. Any other code first checks the network, then validates the three
 * password fields in a fixed order and stops at the first failure with a non-cancelable dialog.
 * Only when every check passes does it call changePassword on the fragment's view model. The
 * listener reads the fragment's binding and view model at click time, so the binding must be
 * non-null by then or the `!!` throws.
 */
package app.friend.ui

import android.app.AlertDialog
import android.view.View
import app.util.AppUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.friend.fragment.ChangePasswordFragment
import com.ixvinix.talrenor.ui.mplusaccount.util.MPlusAccountUtil
import com.ixvinix.talrenor.ui.register.component.AccountType
import com.ixvinix.talrenor.ui.register.fragment.NestedNavHostFragment
import androidx.core.os.bundleOf

class ChangePasswordClickListener(
    private val fragment: ChangePasswordFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                try {
                    // Popping is skipped while the fragment is detached from an activity. Any
                    // exception from the pop is caught and dropped, so the click then does
                    // nothing.
                    if (fragment.activity != null) {
                        CommonUtils2.popFragment(fragment.parentFragmentManager)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
            1 -> {
                val frag = fragment.run {
                    // The bundle fixes the account type to Email and sets the mutable flag to
                    // false for the forgetPasswordFragment start destination.
                    NestedNavHostFragment.newInstance(
                        R.navigation.navigation_forget_password,
                        R.id.forgetPasswordFragment,
                        bundleOf(
                            "BUNDLE_KEY_ACCOUNT_TYPE" to AccountType.Email,
                            "BUNDLE_KEY_MUTABLE" to false,
                        )
                    )
                }

                // The new host goes into R.id.fragmentArea through the parent manager, the same
                // container that StatusMessageClickListener uses for its screens.
                CommonUtils2.openFragment(fragment.parentFragmentManager, frag, R.id.fragmentArea, null)
            }
            else -> {
                // Without a network, none of the fields are read and only the noNetwork dialog is
                // shown.
                if (AppUtils.isNetworkAvailable(fragment.requireContext())) {
                    // trim with `it <= ' '` strips spaces and every control character from both
                    // ends, so "  abc\t" becomes "abc".
                    val pwd = fragment.binding!!.passwordEditText.text.toString().trim { it <= ' ' }
                    val newPwd = fragment.binding!!.newPasswordEditText.text.toString().trim { it <= ' ' }
                    val cfmPwd = fragment.binding!!.repeatPasswordEditText.text.toString().trim { it <= ' ' }

                    // trim never returns null, so this check only catches a field that is empty or
                    // contains nothing but whitespace.
                    if (pwd.isNullOrEmpty()) {
                        AlertDialog.Builder(fragment.requireActivity())
                            .setCancelable(false)
                            .setTitle(fragment.getString(R.string.app_name))
                            .setMessage(fragment.getString(R.string.aler_no_enter_pwd))
                            .setPositiveButton(R.string.confirm, null)
                            .show()

                        // The cursor is made visible in the field that failed, and the return
                        // skips all later checks.
                        fragment.binding!!.passwordEditText.isCursorVisible = true

                        return
                    }

                    // An empty new password gets the same message as an empty current password.
                    if (newPwd.isNullOrEmpty()) {
                        AlertDialog.Builder(fragment.requireActivity())
                            .setCancelable(false)
                            .setTitle(fragment.getString(R.string.app_name))
                            .setMessage(fragment.getString(R.string.aler_no_enter_pwd))
                            .setPositiveButton(R.string.confirm, null)
                            .show()

                        fragment.binding!!.newPasswordEditText.isCursorVisible = true
                        return
                    }

                    // The format check runs only after the emptiness check, so an empty new
                    // password gets the empty-field message, not the format message.
                    if (!MPlusAccountUtil.isValidPassword(newPwd)) {
                        AlertDialog.Builder(fragment.requireActivity())
                            .setCancelable(false)
                            .setTitle(fragment.getString(R.string.app_name))
                            .setMessage(fragment.getString(R.string.alert_format_8_12_pwd))
                            .setPositiveButton(R.string.confirm, null)
                            .show()

                        fragment.binding!!.newPasswordEditText.isCursorVisible = true
                        return
                    }

                    // Both values are already trimmed, so "abc " and "abc" count as equal.
                    if (newPwd != cfmPwd) {
                        AlertDialog.Builder(fragment.requireActivity())
                            .setCancelable(false)
                            .setTitle(fragment.getString(R.string.app_name))
                            .setMessage(fragment.getString(R.string.please_enter_same_password))
                            .setPositiveButton(R.string.confirm, null)
                            .show()

                        fragment.binding!!.repeatPasswordEditText.isCursorVisible = true
                        return
                    }

                    // This is reached only after all four checks pass; the account identifiers
                    // come from AppPreferences2, and this listener does not read any result.
                    fragment.viewModel.changePassword(
                        AppPreferences2.getCountryCodeMsisdn(),
                        AppPreferences2.getUserId(),
                        AppPreferences2.getBindingAccount(),
                        pwd,
                        newPwd,
                    )
                } else {
                    val builder = AlertDialog.Builder(fragment.requireActivity())

                    builder.setCancelable(false)
                    builder.setTitle(fragment.getString(R.string.app_name))
                    builder.setMessage(fragment.getString(R.string.noNetwork))
                    // The confirm button has a null listener, so tapping it only dismisses the
                    // dialog.
                    builder.setPositiveButton(R.string.confirm, null).show()
                }
            }
        }
    }
}
