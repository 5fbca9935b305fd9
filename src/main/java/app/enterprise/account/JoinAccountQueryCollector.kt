/*
 * Runs ActionCoroutine with code 4 for the address book fragment while its view is started, and
 * starts it again after each restart.
 */
package app.enterprise.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.broadcast.listener.ActionCoroutine
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import kotlinx.coroutines.CoroutineScope

suspend fun JoinAccountQueryCollector(f: EnterpriseAddressBookFragment) {
    f.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, ActionCoroutine(4, f, null) as suspend CoroutineScope.() -> Unit)
}
