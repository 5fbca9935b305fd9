/*
 * Each time the join-account view reaches started, this runs ActionCoroutine with code 6 for the
 * fragment, and it cancels the job when the view stops.
 */
package app.enterprise.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.broadcast.listener.ActionCoroutine
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment
import kotlinx.coroutines.CoroutineScope

suspend fun JoinAccountLifecycleCollector(f: EnterpriseJoinAccountFragment) {
    f.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, ActionCoroutine(6, f, null) as suspend CoroutineScope.() -> Unit)
}
