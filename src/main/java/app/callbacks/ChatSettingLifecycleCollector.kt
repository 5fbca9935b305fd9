/*
 * Collects the view model's badge-update results, with a fresh ChatSettingResultCollector each
 * time the view lifecycle reaches STARTED. repeatOnLifecycle cancels collection below STARTED and
 * suspends until the lifecycle is destroyed.
 */
package app.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.more.fragment.ChatSettingFragment
import kotlinx.coroutines.CoroutineScope

// Collects API results while the fragment's view is at least started.
class ChatSettingLifecycleCollector(private val fragment: ChatSettingFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.vm.setBadgeUpdateOnSilentResult.collect(ChatSettingResultCollector(fragment))
        }
    }
}
