package app.ui.flow

import android.widget.Toast
import com.google.android.gms.maps.model.LatLng
import com.talrenor.R
import com.ixvinix.talrenor.ui.location.fragment.ShareLocationFragment
import kotlinx.coroutines.flow.FlowCollector
import android.view.View

/**
 * Collects the typed lat/lng search result from [LocationFragmentViewModel.addressToLatLng]
 * and moves the map camera accordingly.
 */
internal class LatLngResultCollector(
    private val fragment: ShareLocationFragment
) : FlowCollector<LatLng?> {

    override suspend fun emit(latLng: LatLng?) {
        // 字串格式log
        // The spinner shown by the search button is hidden whether or not a result came back.
        fragment.binding!!.progressDialog.progressLayout.visibility = View.GONE
        // A null coordinate means the search found nothing.
        if (latLng == null) {
            Toast.makeText(fragment.activity, R.string.searchLocationNoResult, Toast.LENGTH_SHORT).show()
        } else {
            fragment.moveCamera(latLng)
        }
    }
}
