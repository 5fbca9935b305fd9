/*
 * Receives the loaded GoogleMap and hands it to the share location fragment, which keeps it for
 * every later call and takes its my-location, info window and marker events; once the listeners
 * are set, the device's last known location is fetched.
 */
package app.ui.flow

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.ixvinix.talrenor.ui.location.fragment.ShareLocationFragment

// Map ready callback for the share location screen
internal class MapReadyCallback(private val fragment: ShareLocationFragment) : OnMapReadyCallback {
    override fun onMapReady(googleMap: GoogleMap) {
        fragment.googleMap = googleMap
        fragment.googleMap?.setMyLocationEnabled(true)
        fragment.googleMap?.setOnMyLocationButtonClickListener(fragment)
        // Enterprise mode freezes the map, and with no camera-idle listener the marker is not
        // moved to the map centre.
        if (fragment.isEnterprise) {
            fragment.googleMap?.getUiSettings()?.setScrollGesturesEnabled(false)
            fragment.googleMap?.getUiSettings()?.setZoomGesturesEnabled(false)
        } else {
            fragment.googleMap?.setOnCameraIdleListener(ShareLocationMapCallbacks(fragment))
        }
        fragment.googleMap?.setOnInfoWindowClickListener(fragment)
        fragment.googleMap?.setOnMarkerClickListener(fragment)
        fragment.googleMap?.setOnMapLoadedCallback(fragment.mOnMapLoadedCallback)

        fragment.mFusedLocationClient.lastLocation
            .addOnSuccessListener(DispatchingListener(ShareLocationCallback(fragment, 1), 8))
    }
}
