/*
 * Dispatches clicks on the email-change verification screen by kind: 0 and 1 pop the parent
 * fragment manager's back stack, 2 requests a new passcode, and any other value verifies the typed
 * passcode, both through the fragment's view model.
 */
package app.ui.callbacks

import android.view.View
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeVerifyFragment

class EmailChangeVerifyClickListener(val fragment: EmailChangeVerifyFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(kind){
            0 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            1 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            2 -> {
                // Resend and verify both need the email; while it is null the click does nothing,
                // so no progress indicator is shown.
                if(fragment.emailLazy.value != null)
                {
                    CommonUtils2.hideKeyboardForView(fragment.requireContext(), fragment.binding!!.passcodeLayout.etPassCode)
                    fragment.showProgress(true)
                    fragment.viewModel.reSendPassCode(fragment.requireContext(), fragment.emailLazy.value!!)
                }
            }
            else -> {
                if(fragment.emailLazy.value != null)
                {
                    val passCode = fragment.binding!!.passcodeLayout.etPassCode.text.toString()
                    fragment.showProgress(true)
                    fragment.viewModel.verifyPassCode(fragment.requireContext(), fragment.emailLazy.value!!, passCode)
                }
            }
        }
    }
}
