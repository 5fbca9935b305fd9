/*
 * Runs MultiFlowCollector with arguments 3 and 0 for the login-password view. Using CREATED keeps
 * it running while stopped, until the view is destroyed.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.register.fragment.LoginPasswordFragment
import kotlinx.coroutines.CoroutineScope

internal class LoginPasswordLifecycleCollector(
    private val fragment: LoginPasswordFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(
            Lifecycle.State.CREATED
        ) { MultiFlowCollector(3, 0, fragment).run() }
    }
}
