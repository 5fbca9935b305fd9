/*
 * While the fragment's view lifecycle is at least CREATED, this starts three sibling coroutines,
 * one ForgetPasswordFlowCollector each for indexes 0, 1 and 2.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.register.fragment.ForgetPasswordFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ForgetPasswordLifecycleCoroutine(private val fragment: ForgetPasswordFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // repeatOnLifecycle cancels all three children when the view lifecycle falls below
        // CREATED, and it suspends until that lifecycle is destroyed.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
            launch(block = ForgetPasswordFlowCollector(fragment, 0))
            launch(block = ForgetPasswordFlowCollector(fragment, 1))
            launch(block = ForgetPasswordFlowCollector(fragment, 2))
        }
    }
}
