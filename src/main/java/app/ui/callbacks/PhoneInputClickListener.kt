/*
 * Handles clicks on the phone change input screen, with the action fixed by the mode given at
 * construction. Mode 0 hides the keyboard and adds a CountryListFragment in fragmentArea. Mode 1
 * checks the country and the number, then opens the confirmation dialog. Any other mode pops the
 * parent back stack.
 */
package app.ui.callbacks

import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.dialog.DialogHelper
import app.util.AppUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.register.fragment.CountryListFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeInputFragment

class PhoneInputClickListener(
    private val fragment: PhoneChangeInputFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                CommonUtils2.hideKeyboardForView(fragment.activity, fragment.binding!!.phoneNumberEditText)
                CommonUtils2.addFragmentWithHide(
                    fragment.parentFragmentManager,
                    fragment,
                    CountryListFragment(),
                    R.id.fragmentArea,
                    null,
                    emptyList()
                )
            }
            1 -> {
                CommonUtils2.hideKeyboardForView(fragment.activity, fragment.binding!!.phoneNumberEditText)
                // If waitUntilAppVisible returns false, this block is skipped and the no-network
                // dialog below is shown instead.
                if (AppUtils.waitUntilAppVisible(fragment.requireContext())) {
                    // Without a country the number cannot be stripped of its code, so the user is
                    // asked to choose one first.
                    if (fragment.country == null) {
                        val activity: FragmentActivity = fragment.activity ?: return
                        val builder = AlertDialog.Builder(activity)
                        builder.setCancelable(false).setTitle(R.string.MessagePlusMessage).setMessage(R.string.selectCountry)
                        DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
                        return
                    }
                    var phoneNumber = fragment.binding!!.phoneNumberEditText.text.toString()
                    try {
                        // One leading zero is removed, then a leading country code; with code 81,
                        // input 0812345 becomes 812345 and then 2345.
                        if (phoneNumber.startsWith("0", false)) {
                            phoneNumber = phoneNumber.substring(1)
                        }
                        if (phoneNumber.startsWith(fragment.country!!.code, false)) {
                            phoneNumber = phoneNumber.substring(fragment.country!!.code.length)
                        }
                        // A number equal to the stored msisdn shows a duplicate-number dialog and
                        // stops before confirmation.
                        if (phoneNumber == AppPreferences2.msisdn) {
                            fragment.activity?.let { activity ->
                                val builder = AlertDialog.Builder(activity)
                                builder.setCancelable(false).setTitle(R.string.duplicate_phone_number)
                                builder.setMessage(R.string.input_same_phone_number)
                                DialogHelper.addDefaultPositiveButton(builder, R.string.confirm, null, 2)
                                builder.create().show()
                            } ?: return
                            return
                        }
                        // The confirm listener gets the normalized number, mode 0 and the clicked
                        // view.
                        fragment.activity?.let { activity ->
                            DialogHelper.showDialog(activity, PhoneValidateConfirmListener(view, 0, fragment, phoneNumber))
                        } ?: return
                    } catch (e: Exception) {
                        // Malformed input is ignored
                    }
                    // Reached whether the checks passed or an exception was caught, so the
                    // no-network dialog is never shown once the app is visible.
                    return
                }
                // An activity is needed to build the dialog; without one the click does nothing.
                val activity: FragmentActivity = fragment.activity ?: return
                val builder = AlertDialog.Builder(activity)
                builder.setCancelable(false).setTitle(R.string.MessagePlusMessage).setMessage(R.string.noNetwork)
                DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
            }
            else -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
        }
    }
}
