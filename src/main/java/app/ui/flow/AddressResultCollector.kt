package app.ui.flow

import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.location.fragment.ShareLocationFragment
import com.ixvinix.talrenor.ui.location.viewmodel.LocationFragmentViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects address resolution results (LatLng → address) and updates the info window
 * on the destination marker.
 */
internal class AddressResultCollector(
    private val fragment: ShareLocationFragment
) : FlowCollector<LocationFragmentViewModel.AddressResult> {

    override suspend fun emit(result: LocationFragmentViewModel.AddressResult) {
        LogUtil.logDateFormat //字串格式log
        // Ignore a result that does not match the marker's current position
        if (fragment.destinationMarker == null || result.latLng != fragment.destinationMarker!!.position) {
            return // Discard address
        }

        // Stored so the share action can include this address with the coordinates.
        fragment.lastAddress = result.address
        fragment.destinationMarker?.setSnippet(result.address)
        fragment.destinationMarker?.showInfoWindow()
    }
}
