/*
 * Runs SuspendTask with code 28 for the setting page each time its view lifecycle reaches STARTED,
 * cancels it when the view stops, and keeps collect suspended until that lifecycle is destroyed.
 */
package app.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.SuspendTask
import kotlinx.coroutines.CoroutineScope
import com.ixvinix.talrenor.ui.more.fragment.SettingPageFragment

class SettingPageLifecycleCollector(val fragment: SettingPageFragment) {
    suspend fun collect() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, SuspendTask(28, fragment, null) as suspend CoroutineScope.() -> Unit)
    }
}
