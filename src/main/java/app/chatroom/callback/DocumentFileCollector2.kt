/*
 * Mirrors the view model's load state into the document fragment's loading indicator while the
 * fragment's view is at least STARTED. collect() suspends until the view lifecycle is destroyed,
 * and it restarts collection at each start.
 */
package app.chatroom.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentFileFragment
import kotlinx.coroutines.launch

class DocumentFileCollector2(private val fragment: DocumentFileFragment) {

    suspend fun collect() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {

            launch {
                fragment.viewModel.loadState.collect { loadState ->
                    if (fragment.tabType == TabType.File) {
                        fragment.isLoading = loadState is LoadState.LOADING
                        fragment.setLoadingViewVisible(fragment.isLoading)
                    }
                }
            }

        }
    }
}
