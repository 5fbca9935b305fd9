/*
 * Receives fragment results for the phone change input screen. Kind 0 takes the country chosen on
 * another screen and refreshes the country display only when it differs from the current one. Any
 * other kind passes a validation outcome on as this fragment's own result under
 * "RESULT_CHANGE_SUCCESS" and leaves the screen when the outcome is success.
 */
package app.ui.callbacks

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.ixvinix.talrenor.ui.register.component.Country
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeInputFragment
import app.util.CommonUtils2

internal class PhoneChangeInputResultListener(
    private val fragment: PhoneChangeInputFragment,
    private val kind: Int
) : (String, Bundle) -> Unit {

    override fun invoke(key: String, result: Bundle) {
        when (kind) {
            0 -> {
                val country = result.getParcelable<Country>("REQUEST_COUNTRY")
                // The comparison uses equals, so picking the same country again causes no refresh.
                // A missing "REQUEST_COUNTRY" entry yields null, which differs from any country
                // that is already set.
                if (fragment.country != country) {
                    fragment.country = country
                    // initCountry runs after the field is assigned, so it works from the new
                    // country.
                    fragment.initCountry()
                }
            }
            else -> {
                // A bundle without this key yields false, so the result is reported as a failure
                // and the screen stays.
                val isSuccess = result.getBoolean("RESULT_CHANGE_VALIDATE_SUCCESS")
                fragment.setFragmentResult(
                    "RESULT_CHANGE_SUCCESS",
                    bundleOf("RESULT_CHANGE_SUCCESS" to isSuccess)
                )
                // The result is set before the pop, so the listener receives it whether or not the
                // screen closes.
                if (isSuccess) {
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                }
            }
        }
    }
}
