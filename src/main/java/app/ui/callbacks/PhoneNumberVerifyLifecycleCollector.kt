/*
 * Each time the phone-number register view reaches STARTED, it collects MSISDN verify results
 * through PhoneNumberRegisterCollector with p 1. Collection is cancelled whenever the view stops.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberRegisterFragment
import kotlinx.coroutines.CoroutineScope

internal class PhoneNumberVerifyLifecycleCollector(
    private val fragment: PhoneNumberRegisterFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(
            Lifecycle.State.STARTED,
            PhoneNumberRegisterCollector(fragment, 1)
        )
    }
}
