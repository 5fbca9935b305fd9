package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeInputFragment
import kotlinx.coroutines.CoroutineScope

/**
 * CREATED keeps MultiFlowCollector source 1 running while stopped; it is cancelled only when the
 * view is destroyed.
 */
internal class EmailChangeInputLifecycleCollector(
    private val fragment: EmailChangeInputFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(
            Lifecycle.State.CREATED
        ) { MultiFlowCollector(1, 0, fragment).run() }
    }
}
