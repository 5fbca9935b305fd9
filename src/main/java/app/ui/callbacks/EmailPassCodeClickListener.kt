/*
 * Handles the three buttons of the email pass code screen, with the action chosen by the kind
 * given at construction. Confirm checks the code typed into the fragment's binding, then passes
 * the fragment's email, its password value and the code to the view model, calling bindEmail or
 * emailCheckRegistration depending on isBindFlow. Back uses the same flag to choose between going
 * up and moving to the register screen. Resend clears the field, asks the view model for a new
 * code and starts the fragment's countdown.
 */
package app.ui.callbacks

import android.text.TextUtils
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.talrenor.R
import com.ixvinix.talrenor.ui.register.fragment.EmailPassCodeFragment
import app.util.CommonUtils2

// kind 0: confirm the pass code, 1: go back, otherwise: send the code again
internal class EmailPassCodeClickListener(
    private val fragment: EmailPassCodeFragment,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val email = fragment.email
                // The fragment's password value is held here as userId and sent as the second
                // argument of bindEmail or emailCheckRegistration.
                val userId = fragment.password

                // The keyboard is hidden before validation, so it is already closed whether a
                // message dialog appears or the request is sent.
                CommonUtils2.hideKeyboardForView(
                    fragment.activity,
                    fragment.binding!!.etPassCode
                )

                val passCode = fragment.binding!!.etPassCode.text.toString().trim()
                // The length check reads the trimmed value, so surrounding spaces do not count toward
                // the minimum of 4, and the digit check below runs on the same value.
                val length = passCode.length

                // A code that is empty or shorter than 4 after trimming is rejected. For example,
                // "  12 " trims to "12", which has length 2 and fails here.
                if (TextUtils.isEmpty(passCode) || length < 4) {
                    val msg = v.context.getString(R.string.pleaseInputCorrectPwd)
                    fragment.showMessageDialog(msg)
                    return
                }
                // Any character that is not a digit rejects the code, including an inner space.
                // For example, "12 4" has length 4 and passes the check above, but it stops here.
                for (i in 0 until passCode.length) {
                    if (!Character.isDigit(passCode[i])) {
                        val msg = v.context.getString(R.string.pleaseInputCorrectPwd)
                        fragment.showMessageDialog(msg)
                        return
                    }
                }
                // isBindFlow is compared with true so a null value takes the registration path.
                if (fragment.isBindFlow == true) {
                    fragment.viewModel.bindEmail(
                        email.toString(),
                        userId.toString(),
                        passCode
                    )
                } else {
                    fragment.viewModel.emailCheckRegistration(
                        v.context,
                        email.toString(),
                        userId.toString(),
                        passCode
                    )
                }
            }
            // In the bind flow, back returns to the previous destination. Otherwise it moves
            // explicitly to the register screen.
            1 -> {
                val navController = NavHostFragment.findNavController(fragment)
                if (fragment.isBindFlow == true) {
                    navController.navigateUp()
                } else {
                    navController.navigate(R.id.action_emailPassCodeFragment_to_registerFragment)
                }
            }
            else -> {
                CommonUtils2.hideKeyboardForView(
                    fragment.activity,
                    fragment.binding!!.etPassCode
                )
                // Clearing the field means the old code is not left behind for the next confirm.
                fragment.binding!!.etPassCode.setText("")
                fragment.viewModel.emailVerification(
                    v.context,
                    fragment.email.toString(),
                    fragment.password.toString()
                )
                // The countdown starts only after the resend request has been handed to the view
                // model.
                fragment.countdownResendPassCode()
            }
        }
    }
}
