package app.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.flow.FragmentFlowCollector
import kotlinx.coroutines.CoroutineScope
import com.ixvinix.talrenor.ui.more.fragment.SystemSettingFragment

/** Runs the fragment's collection each time its view lifecycle reaches STARTED. */
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun SystemSettingFragment.runSystemSettingLifecycleAction() {
    // repeatOnLifecycle cancels the block below STARTED and restarts it on each return, suspending
    // until the view is destroyed.
    this.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, FragmentFlowCollector(22, this) as suspend CoroutineScope.() -> Unit)
}
