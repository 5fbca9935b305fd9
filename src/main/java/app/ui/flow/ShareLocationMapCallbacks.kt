/*
 * Gathers the map callbacks of the share location screen in one object. Map load unlocks sharing,
 * and camera idle drags the destination marker to the map centre. A ready snapshot is cropped and
 * handed, with the marker's position and address, to the fragment's listener before the screen
 * closes.
 */
package app.ui.flow

import android.graphics.Bitmap
import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.location.fragment.ShareLocationFragment
import app.util.CommonUtils2

// Map load, snapshot and camera-idle callbacks for the share location screen
internal class ShareLocationMapCallbacks(private val fragment: ShareLocationFragment) : GoogleMap.OnMapLoadedCallback, GoogleMap.SnapshotReadyCallback, GoogleMap.OnCameraIdleListener {
    /**
     * Read by the share button in ShareLocationClickListener; until this runs, sharing shows a
     * notice instead.
     */
    override fun onMapLoaded() {
        fragment.locationReceived = true
    }

    override fun onSnapshotReady(bitmap: Bitmap?) {
        try {
            bitmap?.width
            bitmap?.height
            LogUtil.logDateFormat //字串格式log
            if (fragment.destinationMarker != null) {
                val markerPosition = fragment.destinationMarker!!.position
                if (fragment.listener != null) {
                    val locationInfo = markerPosition.latitude.toString() + "," + markerPosition.longitude + "," + fragment.lastAddress
                    var squareBitmap: Bitmap? = null
                    if (bitmap != null) {
                        // Centre crop to a square of the shorter side: a 1080×1920 portrait
                        // snapshot keeps rows 420 to 1499, and a 1920×1080 landscape one keeps
                        // columns 420 to 1499.
                        if (bitmap.height > bitmap.width) {
                            squareBitmap = Bitmap.createBitmap(bitmap,
                                0, (bitmap.height - bitmap.width) / 2, bitmap.width, bitmap.width)
                        } else {
                            squareBitmap =
                                Bitmap.createBitmap(bitmap,
                                    (bitmap.width - bitmap.height) / 2, 0, bitmap.height, bitmap.height)
                        }
                    }
                    fragment.listener?.onShareLocationFinish(squareBitmap, locationInfo)
                } else {
                    // Nobody takes the bitmap without a listener, so its memory is released here.
                    bitmap?.recycle()
                }
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
        } catch (e: Exception) {
            LogUtil.logDateFormat //字串格式log
            e.message
        } finally {
            // Runs even when cropping or the listener throws, so the spinner shown by the share
            // button is always hidden.
            fragment.binding!!.progressDialog.progressLayout.visibility = View.GONE
        }
    }

    override fun onCameraIdle() {
        val cameraPosition = fragment.googleMap?.cameraPosition
        if (cameraPosition != null) {
            val target = cameraPosition.target
            fragment.moveMarker(target)
        }
    }
}
