/*
 * Collects msisdnVerifyResult through PhoneChangeInputCoroutine index 0, and only while the view
 * lifecycle is at least STARTED. Collection is cancelled on stop and restarted on the next start.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeInputFragment
import kotlinx.coroutines.CoroutineScope

class PhoneChangeInputLifecycleCoroutine(private val fragment: PhoneChangeInputFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, PhoneChangeInputCoroutine(fragment, 0))
    }
}
