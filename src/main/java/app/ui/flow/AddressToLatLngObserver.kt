package app.ui.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.location.fragment.ShareLocationFragment

/**
 * Observes [LocationFragmentViewModel.addressToLatLng] and moves the map camera
 * to the resolved coordinate (or shows a "no result" toast).
 */
internal class AddressToLatLngObserver(
    private val fragment: ShareLocationFragment
) {
    suspend fun observe() {
        // Collection stops below STARTED so no camera move or toast reaches a stopped view.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.addressToLatLng.collect(LatLngResultCollector(fragment))
        }
    }
}
