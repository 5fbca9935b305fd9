/*
 * One instance serves each button, picked by the action code. Cancel lets the fragment's listener
 * handle it first. Search sends the typed text to the view model and shows a spinner that
 * LatLngResultCollector hides when the answer comes. Share zooms the map and asks for a snapshot,
 * which needs the map loaded and a marker with a resolved address.
 */
package app.ui.flow

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.location.fragment.ShareLocationFragment
import app.util.CommonUtils2

// Button clicks of the share location screen: 0 cancels, 1 searches, any other value shares
internal class ShareLocationClickListener(private val fragment: ShareLocationFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> try {
                LogUtil.logDateFormat //字串格式log
                // A listener returning true has handled the cancel itself; with no listener, or
                // false, the screen pops itself off the back stack.
                if (fragment.listener == null || !fragment!!.listener!!.onShareLocationCanceled()) {
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                }
            } catch (e: Exception) {
                LogUtil.logDateFormat //字串格式log
                e.message
            }

            1 -> try {
                LogUtil.logDateFormat //字串格式log
                if (fragment.activity != null) {
                    CommonUtils2.hideKeyboardForView(fragment.activity, fragment.binding!!.searchLocationEditor)
                    if (fragment.binding!!.searchLocationEditor.text != null) {
                        val searchString = fragment.binding!!.searchLocationEditor.text.toString()
                        // Blank text starts no search, so the spinner is only shown when a result
                        // will come back to hide it.
                        if (!TextUtils.isEmpty(searchString)) {
                            fragment.binding!!.progressDialog.progressLayout.visibility = View.VISIBLE
                            fragment.viewModel.addressToLatLng(fragment.requireContext(), searchString)
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.logDateFormat //字串格式log
                e.message
            }

            else ->
                try {
                    LogUtil.logDateFormat //字串格式log
                    // locationReceived is set by ShareLocationMapCallbacks.onMapLoaded, so sharing
                    // before the map has loaded only shows a notice.
                    if (!fragment.locationReceived) {
                        val b = AlertDialog.Builder(
                            fragment.activity
                        )
                        b.setCancelable(false)
                        b.setTitle(R.string.MessagePlusMessage)
                        b.setMessage(R.string.mapNotLoadComplete)
                        b.setPositiveButton(R.string.confirm, null)
                        b.create()
                        b.show()
                    } else if (fragment!!.googleMap != null) {
                        fragment.binding!!.progressDialog.progressLayout.visibility = View.VISIBLE
                        // lastAddress is filled by AddressResultCollector; without it or a marker
                        // there is nothing to share, so the spinner is hidden again at once.
                        if (fragment.destinationMarker == null || TextUtils.isEmpty(
                                fragment.lastAddress
                            )
                        ) {
                            fragment.binding!!.progressDialog.progressLayout.visibility = View.GONE
                        } else {
                            // The zoom is fixed at 14 before the snapshot, so the shared image
                            // always has that zoom level; the spinner is left showing while the
                            // snapshot is taken.
                            fragment!!.googleMap!!.moveCamera(CameraUpdateFactory.zoomTo(14f))
                            fragment.googleMap!!.snapshot(fragment.mapCallback)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.logDateFormat //字串格式log
                    e.message
                }
        }
    }
}
