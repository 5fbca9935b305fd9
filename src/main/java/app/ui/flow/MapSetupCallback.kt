/*
 * Configures the Google map once it is ready and stores it on ViewLocationFragment, where other
 * handlers read it as fragment.map. It hides the zoom and my-location buttons but turns on the
 * my-location layer. If the fragment has a target point, it zooms there at level 14 and adds a
 * titled marker with the address as its snippet.
 */
package app.ui.flow

import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.talrenor.R
import com.ixvinix.talrenor.ui.location.fragment.ViewLocationFragment

class MapSetupCallback(
    val fragment: ViewLocationFragment,
    val view: View
) : OnMapReadyCallback {
    override fun onMapReady(googleMap: GoogleMap) {
        fragment.map = googleMap
        fragment.map?.uiSettings?.isZoomControlsEnabled = false
        fragment.map?.uiSettings?.isMyLocationButtonEnabled = false
        fragment.map?.isMyLocationEnabled = true
        val latLng = fragment.latLng
        if (latLng != null) {
            fragment.map?.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    latLng,
                    14f
                )
            )
            fragment.map?.addMarker(
                MarkerOptions().position(latLng).title(
                    view.context.getString(R.string.locationMessage)
                ).snippet(fragment.address)
            )?.let { fragment.marker = it }
        }
        // The pin icon goes on whatever marker the fragment holds, which can be one set earlier
        // even when latLng is null.
        if (fragment.marker != null) fragment.marker!!.setIcon(
            BitmapDescriptorFactory.fromResource(R.drawable.loc_icon_pin_2)
        )
    }
}
