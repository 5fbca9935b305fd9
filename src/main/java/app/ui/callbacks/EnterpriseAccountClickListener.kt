/*
 * Handles the buttons of the enterprise account registration screen. Kind 0 validates the email
 * and employee ID fields and, if they pass, asks the view model to check the enterprise member;
 * any other kind asks the user to confirm skipping, and the confirm button hands off to
 * EnterpriseAccountDialogListener kind 0.
 */
package app.ui.callbacks

import android.app.AlertDialog
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.register.fragment.EnterpriseAccountRegisterFragment
import app.dialog.DialogHelper

class EnterpriseAccountClickListener(val fragment: EnterpriseAccountRegisterFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when(kind){
            0 -> {
                CommonUtils2.hideKeyboardForView(fragment.activity, fragment.binding!!.etEmail)
                CommonUtils2.hideKeyboardForView(fragment.activity, fragment.binding!!.etEmployeeId)
                val strEmail = fragment.binding!!.etEmail.text?.toString() ?: ""
                val strEmployeeId = fragment.binding!!.etEmployeeId.text?.toString() ?: ""
                // At least one of email or employee ID is required; for example, an empty email
                // with ID "A1" passes this check and also skips the format check below.
                if(TextUtils.isEmpty(strEmail) && TextUtils.isEmpty(strEmployeeId))
                {
                    val builder = AlertDialog.Builder(fragment.activity)
                    builder.setCancelable(false)
                    builder.setTitle(R.string.MessagePlusMessage)
                    builder.setMessage(R.string.aler_email_or_employee_id_empty)
                    DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
                }
                //判斷Email
                else if (!TextUtils.isEmpty(strEmail) && !Patterns.EMAIL_ADDRESS.matcher(strEmail).matches()) {
                    // A non-empty email must match the platform email pattern; an empty email with
                    // an ID set reaches the member check as an empty string.
                    val builder = AlertDialog.Builder(fragment.activity)
                    builder.setCancelable(false)
                    builder.setTitle(R.string.MessagePlusMessage)
                    builder.setMessage(R.string.aler_email_format_err)
                    DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
                }
                else {
                    fragment.viewModel.checkEaMember(view.context, strEmail, strEmployeeId)
                }
            }

            else -> {
                val builder = AlertDialog.Builder(fragment.activity)
                builder.setCancelable(false)
                builder.setTitle(view.context.getString(R.string.MessagePlusMessage))
                builder.setMessage(view.context.getString(R.string.skip_confirm))
                builder.setPositiveButton(view.context.resources.getString(R.string.confirm), EnterpriseAccountDialogListener(fragment, 0))
                // Cancel has a null listener, so pressing it only closes the dialog and nothing
                // else runs.
                builder.setNegativeButton(view.context.resources.getString(R.string.cancel), null)
                val dialog = builder.create()
                dialog.show()
            }
        }
    }
}
