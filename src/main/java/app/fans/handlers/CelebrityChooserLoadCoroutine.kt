/*
 * Collects one of the chooser view model's flows into its handler, chosen by mode, and suspends
 * until that flow ends or the caller is cancelled.
 */
package app.fans.handlers

import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityChooserFragment
import kotlinx.coroutines.flow.collectLatest
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.CelebrityChooserFragmentViewModel

suspend fun celebrityChooserLoadCoroutine(fragment: CelebrityChooserFragment, mode: Int) = when (mode) {
    // collectLatest cancels an unfinished handler call when a newer fetch state arrives. Other
    // modes use plain collect, so each query result is handled in order.
    0 -> fragment.vm.fetchState.collectLatest(QueryStateObserver(fragment, null) as suspend (CelebrityChooserFragmentViewModel.FetchState) -> Unit)
    else -> fragment.vm.dataListFlow.collect(QueryResultCollector(fragment))
}
