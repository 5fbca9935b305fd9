/*
 * Each time the phone-number register view reaches STARTED, it collects pre-check results through
 * PhoneNumberRegisterCollector with p 0. Collection is cancelled whenever the view stops.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberRegisterFragment
import kotlinx.coroutines.CoroutineScope

internal class PhoneNumberPreCheckLifecycleCollector(
    private val fragment: PhoneNumberRegisterFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(
            Lifecycle.State.STARTED,
            PhoneNumberRegisterCollector(fragment, 0)
        )
    }
}
