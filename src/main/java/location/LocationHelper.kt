package location

import android.content.Context
import android.location.Geocoder
import java.util.Locale

/**
 * Place names for the chat room's location messages whose text carries no name.
 */
object LocationHelper {
    /**
     * The first address line the device's geocoder gives for the position; null when it finds
     * none. Blocks while the geocoder looks it up.
     */
    @JvmStatic
    fun getPlaceName(context: Context, latitude: Double, longitude: Double): String? {
        val addresses = Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1)
        return if (addresses.isNullOrEmpty()) null else addresses[0].getAddressLine(0)
    }
}
