/*
 * Applies an AccountType to the forgot-password screen. Mode 0 relabels the type button and shows
 * only the inputs for that type. Any other mode stores the type in accountTypeLiveData and
 * recomputes whether the confirm button is enabled.
 */
package app.ui.callbacks

import android.view.View
import com.ixvinix.talrenor.ui.register.component.AccountType
import com.ixvinix.talrenor.ui.register.fragment.ForgetPasswordFragment

class LiveDataObserverCallback(
    private val fragment: ForgetPasswordFragment,
    private val mode: Int
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        // A null or non-AccountType value makes this cast throw.
        val accountType = value as AccountType
        when (mode) {
            0 -> {
                fragment.binding!!.btnAccountType.text = fragment.getString(accountType.textId)
                // Every type other than e-mail and M+ ID uses the phone number fields
                val isPhone = accountType != AccountType.Email && accountType != AccountType.MPlusId
                val isEmail = accountType == AccountType.Email
                val isMPlusId = accountType == AccountType.MPlusId
                // Exactly one input group is visible: Email shows etEmail, MPlusId shows
                // etMplusId, and any other type shows the country code and phone number.
                fragment.binding!!.tvCountryCode.visibility = if (isPhone) View.VISIBLE else View.GONE
                fragment.binding!!.etPhoneNumber.visibility = if (isPhone) View.VISIBLE else View.GONE
                fragment.binding!!.etEmail.visibility = if (isEmail) View.VISIBLE else View.GONE
                fragment.binding!!.etMplusId.visibility = if (isMPlusId) View.VISIBLE else View.GONE
            }
            else -> {
                fragment.accountTypeLiveData.value = accountType
                // Evaluated after the assignment, so it sees the new account type.
                fragment.binding!!.btnConfirm.isEnabled = fragment.isInputValid
            }
        }
        return Unit
    }
}
