/*
 * Handles clicks on ViewLocationFragment's controls by an action code fixed at construction. Code
 * 0 pops the back stack, 1 opens a dialog offering a map route or a location copy, and 3 zooms the
 * map to the fragment's target. Code 2 and any other code fetch the last known device location and
 * pass it to LocationCallback, which centers on the device for 2 and fits both points otherwise.
 * Each branch catches any exception, so a failed click does not propagate.
 */
package app.ui.flow

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.CameraUpdateFactory
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil.logDateFormat
import com.ixvinix.talrenor.ui.location.fragment.ViewLocationFragment
import android.app.AlertDialog
import app.ui.callbacks.DialogClickDispatcher
import app.util.CommonUtils2

class LocationClickListener(
    val fragment: ViewLocationFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> try {
                logDateFormat
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            } catch (e: Exception) {
                logDateFormat
                e.message
            }
            1 -> try {
                logDateFormat
                // The position of the clicked item follows this array's order: the route entry is
                // 0 and the copy entry is 1.
                val items = arrayOf<CharSequence>(
                    view.context.getString(R.string.mapPath),
                    view.context.getString(R.string.locationCopy)
                )
                val builder = AlertDialog.Builder(fragment.activity)
                builder.setTitle(R.string.choose)
                builder.setIcon(null)
                builder.setItems(
                    items,
                    DialogClickDispatcher(
                        fragment,
                        18
                    )
                )
                // Cancel has no listener and only dismisses the dialog.
                builder.setNegativeButton(
                    R.string.cancel,
                    null )
                builder.create().show()
            } catch (e: Exception) {
                logDateFormat
                e.message
            }
            2 -> try {
                logDateFormat
                // The lookup runs only when the map exists and both fine and coarse location
                // permissions are granted; otherwise the click does nothing.
                if (fragment.map != null && (ContextCompat.checkSelfPermission(
                        fragment.requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED) && ContextCompat.checkSelfPermission(
                        fragment.requireContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    try {
                        // lastLocation resolves asynchronously and may yield null, which
                        // LocationCallback ignores; code 2 falls to its default branch and centers
                        // on the device at zoom 14. A SecurityException from a missing permission
                        // is caught here.
                        fragment.mFusedLocationClient.lastLocation.addOnSuccessListener(
                            DispatchingListener(
                                LocationCallback(fragment, 2), 9
                            )
                        )
                    } catch (e: SecurityException) {
                        e.message
                    }
                }
            } catch (e: Exception) {
                logDateFormat
                e.message
            }
            3 -> try {
                logDateFormat
                val latLng = fragment.latLng
                if (latLng != null) {
                    // This centers on the fragment's stored target, so it needs no permission
                    // check, since no device location is read.
                    fragment.map?.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            latLng,
                            14f
                        )
                    )
                }
            } catch (e: Exception) {
                logDateFormat
                e.message
            }
            else -> try {
                logDateFormat
                if (fragment.map != null && (ContextCompat.checkSelfPermission(
                        fragment.requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED) && ContextCompat.checkSelfPermission(
                        fragment.requireContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED)
                {
                    try {
                    // Code 1 makes LocationCallback frame the device and the target in a single
                    // camera move.
                    fragment.mFusedLocationClient.lastLocation.addOnSuccessListener(
                        DispatchingListener(
                            LocationCallback(fragment, 1), 11
                        )
                    )
                    } catch (e: SecurityException) {
                        e.message
                    }
                }
            } catch (e: Exception) {
                logDateFormat
                e.message
            }
        }
    }
}
