/*
 * Acts on a last known device location for ViewLocationFragment, by an action code fixed at
 * construction. Code 0 opens a directions URL from the device to the fragment's target point, with
 * a language taken from AppPreferences. Code 1 animates the map to fit both points, and any other
 * code centers the map on the device. A null location does nothing in every branch.
 */
package app.ui.flow

import android.content.Intent
import android.location.Location
import android.net.Uri
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.location.fragment.ViewLocationFragment
import java.util.Locale

class LocationCallback(
    val fragment: ViewLocationFragment,
    val action: Int
    ) : (Location?) -> Unit {
    override fun invoke(location: Location?) {
        // 0: route from the current location in Google Maps, 1: fit both points, else: center on the current location
        when (action) {
            0 -> {
                val nav_longitude: String
                val nav_latitude: String //初始化经度和纬度
                // A route needs both the device fix and the fragment's target, so with either
                // missing the call returns silently.
                if (location != null && fragment.latLng != null) {
                    nav_latitude = location.latitude.toString()
                    nav_longitude = location.longitude.toString()
                    val des_latitude = fragment.latLng?.latitude.toString()
                    val des_longitude = fragment.latLng?.longitude.toString()
                    val mapIntent = Intent()
                    mapIntent.action = Intent.ACTION_VIEW
                    var language: String = AppPreferences.getLanguage()!!
                    // The checks run in order, so zh_cn uppercases to ZH_CN and matches CN first,
                    // giving zh-CN, while zh_hk matches only ZH and becomes zh-TW; any other value
                    // passes through unchanged as hl.
                    if (language.uppercase(Locale.getDefault()).contains("CN")) {
                        language = "zh-CN"
                    } else if (language.uppercase(Locale.getDefault()).contains("ZH")) {
                        language = "zh-TW"
                    } else if (language.uppercase(Locale.getDefault()).contains("TW")) {
                        language = "zh-TW"
                    }
                    // saddr is the device position and daddr the fragment's target, each written
                    // as latitude,longitude.
                    mapIntent.data =
                        Uri.parse("http://maps.google.com/maps?f=d&saddr=$nav_latitude,$nav_longitude&daddr=$des_latitude,$des_longitude&hl=$language")
                    mapIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    fragment.activity?.startActivity(mapIntent)
                }
            }
            1 -> {
                if (location != null) {
                    val mLocationList= LatLng(location.latitude, location.longitude)
                    fragment.latLng?.let {
                        // Southwest takes the smaller and northeast the larger latitude and
                        // longitude of the two points, because LatLngBounds expects southwest
                        // latitude not above northeast; for example, target 10,30 and device 20,25
                        // give southwest 10,25 and northeast 20,30.
                        val neslat = if (it.latitude < mLocationList.latitude)
                            mLocationList.latitude else it.latitude
                        val swlat = if (it.latitude > mLocationList.latitude)
                            mLocationList.latitude else it.latitude
                        val neslng = if (it.longitude < mLocationList.longitude)
                            mLocationList.longitude else it.longitude
                        val swlng = if (it.longitude > mLocationList.longitude)
                            mLocationList.longitude else it.longitude
                        val swlatLng = (LatLng(swlat, swlng))
                        val neslatLng = (LatLng(neslat, neslng))
                        val latLngBounds = LatLngBounds(swlatLng, neslatLng)
                        // The 10 is padding in pixels kept between the bounds and the map edges.
                        fragment.map?.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(
                                latLngBounds, 10
                            )
                        )
                    }
                }
            }
            else -> {
                if (location != null) {
                    val mLocationList= LatLng(location.latitude, location.longitude)
                    // Zoom 14 matches the level used for the fragment's target elsewhere, so both
                    // views frame alike.
                    fragment.map?.animateCamera(CameraUpdateFactory.newLatLngZoom(mLocationList, 14f))
                }
            }
        }
    }

}
