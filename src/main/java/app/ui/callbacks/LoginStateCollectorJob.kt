/*
 * Runs LoginFragmentCoroutine action 1 each time the fragment's view reaches STARTED and cancels
 * it when the view drops below that state; run suspends until the view lifecycle is destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.register.fragment.LoginFragment

class LoginStateCollectorJob(val fragment: LoginFragment) {
    suspend fun run() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, LoginFragmentCoroutine(fragment, 1))
    }
}
