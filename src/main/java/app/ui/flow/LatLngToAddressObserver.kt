package app.ui.flow

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.location.fragment.ShareLocationFragment

/**
 * Observes [LocationFragmentViewModel.latLngToAddress] and updates the destination
 * marker info window with the resolved address.
 */
internal class LatLngToAddressObserver(
    private val fragment: ShareLocationFragment
) {
    suspend fun observe() {
        // Collection runs only while the view is at least STARTED and restarts with a fresh
        // collector each time.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.latLngToAddress
                .collect(AddressResultCollector(fragment))
        }
    }
}
