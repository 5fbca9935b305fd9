/*
 * Shows a map on which the user picks a destination marker and sees its address while sharing a
 * location, with back, search and share buttons. onViewCreated wires the buttons and the search
 * field, starts two observers in the view's coroutine scope, and asks for location permissions.
 * Granted permissions lead to getMapAsync with MapReadyCallback; a refusal pops the fragment. The
 * my-location button fetches the last known fix, which feeds onLocationFound and then moveMarker,
 * where the view model is asked to resolve the address. Every fragment lifecycle callback is
 * forwarded by hand to the MapView, and binding is only valid between onCreateView and
 * onDestroyView.
 */
package com.ixvinix.talrenor.ui.location.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import backpress.BackPressHandler
import callbacks.ListRequestListener
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import ui.ViewUtils
import extensions.booleanArg
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import callbacks.PermissionRequester
import app.ui.flow.AddressToLatLngObserver
import app.ui.flow.LatLngToAddressObserver
import app.ui.flow.MapReadyCallback
import app.ui.flow.ShareLocationClickListener
import app.ui.flow.ShareLocationMapCallbacks
import app.util.ActivityUtils
import app.util.CommonUtils2

/**
 * Registers itself as the map's marker, info window and my-location listener, and as the
 * back-press handler, so map events and back presses arrive as overrides below.
 */
class ShareLocationFragment :
    Fragment(),
    LocationListener,
    GoogleMap.OnInfoWindowClickListener,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnMyLocationButtonClickListener,
    OnMapsSdkInitializedCallback,
    BackPressHandler {
    /**
     * Set in onCreateView and cleared in onDestroyView; each binding!! below throws if it is
     * reached outside that window.
     */
    internal var binding: com.talrenor.databinding.FragmentShareLocationBinding? = null

    private val tagName = ShareLocationFragment::class.java.simpleName

    /**
     * Lazy, so requireActivity runs only on first use, after the fragment is attached.
     */
    internal val mFusedLocationClient by lazy { LocationServices.getFusedLocationProviderClient(requireActivity()) }

    /**
     * Read from the fragment arguments and false when the key is absent; true hides the search
     * layout in onViewCreated.
     */
    internal val isEnterprise: Boolean by booleanArg(BUNDLE_KEY_IS_ENTERPRISE, false)

    internal val viewModel: com.ixvinix.talrenor.ui.location.viewmodel.LocationFragmentViewModel by viewModels()

    var googleMap: com.google.android.gms.maps.GoogleMap? = null

    var destinationMarker: com.google.android.gms.maps.model.Marker? = null

    var locationReceived: Boolean = false

    var lastAddress: String? = null

    /**
     * When null, onBackPressed returns false, so the back press is not consumed here.
     */
    var listener: com.ixvinix.talrenor.ui.location.component.OnShareLocationFinishListener? = null

    companion object {
        const val BUNDLE_KEY_IS_ENTERPRISE = "bundle_key_is_enterprise"
    }

    /**
     * Acts only while no destination marker exists, so a later fix neither re-centres the camera
     * nor adds a second marker. The first fix zooms to level 14 and places the pin there.
     */
    fun onLocationFound(location: Location) {
        val userLocation = LatLng(location.latitude, location.longitude)
        if (destinationMarker == null) {
            googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(userLocation, 14f))
            destinationMarker =
                googleMap?.addMarker(
                    MarkerOptions()
                        .position(userLocation)
                        .title("${requireContext().getString(R.string.destination)}"),
                )
            destinationMarker?.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.loc_icon_pin_2))
            // Runs on the main dispatcher because moveMarker touches the marker and the context.
            lifecycleScope.launch(Dispatchers.Main) {
                moveMarker(userLocation)
            }
        }
    }

    fun moveCamera(latLng: LatLng) {
        googleMap?.animateCamera(CameraUpdateFactory.newLatLng(latLng))
    }

    /**
     * Does nothing without a marker. The snippet shows the processing text until the requested
     * address arrives, and the position changes only after the lookup has been started.
     */
    internal fun moveMarker(latLng: LatLng) {
        destinationMarker?.let {
            it.snippet = requireContext().getString(R.string.proccessing)
            viewModel.latLngToAddress(requireContext(), latLng)
            it.position = latLng
        }
    }

    override fun onBackPressed(): Boolean = listener?.onShareLocationCanceled() ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks for the LATEST renderer; onMapsSdkInitialized reports the renderer actually chosen.
        MapsInitializer.initialize(
            requireContext().applicationContext,
            MapsInitializer.Renderer.LATEST,
            this,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = com.talrenor.databinding.FragmentShareLocationBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * The map view is destroyed before binding is dropped, because it cannot be reached
     * afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.mapView.onDestroy()
        binding = null
    }

    /**
     * A tap on the destination marker's own window copies its snippet into the search field. A tap
     * on any other marker's window moves the destination marker to that marker and takes over its
     * snippet.
     */
    override fun onInfoWindowClick(marker: Marker) {
        LogUtil.d(tagName, "onInfoWindowClick $marker")
        destinationMarker?.let {
            if (marker == it) {
                binding!!.searchLocationEditor.setText(marker.snippet)
            } else {
                destinationMarker?.position = (marker.position)
                destinationMarker?.snippet = marker.snippet
                destinationMarker?.showInfoWindow()
            }
        }
    }

    override fun onLocationChanged(location: Location) {
        LogUtil.d(tagName, "onLocationChanged = $location")
    }

    override fun onLowMemory() {
        super.onLowMemory()
        LogUtil.d(tagName, "onLowMemory")
        // Uses a safe call because this can arrive while no view exists.
        binding?.mapView?.onLowMemory()
    }

    override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
        // Either renderer needs no further setup.
        when (renderer) {
            MapsInitializer.Renderer.LATEST -> {}

            MapsInitializer.Renderer.LEGACY -> {}
        }
    }

    /**
     * Returning true consumes the click, so the map's default handling is replaced by simply
     * showing the info window.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        marker.showInfoWindow()
        return true
    }

    @SuppressLint("MissingPermission")
    override fun onMyLocationButtonClick(): Boolean {
        LogUtil.d(tagName, "onMyLocationButtonClick")
        // Both the fine and coarse permissions must be granted; otherwise the button only logs.
        if (googleMap != null &&
            ContextCompat
                .checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION,
                ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat
                .checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ) == PackageManager.PERMISSION_GRANTED
        ) {
            // A null last location is ignored, so no marker appears until a fix exists.
            mFusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                location?.run {
                    onLocationFound(this)
                }
            }
        }
        // Returning false lets the map still run its default my-location behaviour.
        return false
    }

    override fun onPause() {
        super.onPause()
        binding!!.mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Hides the bottom navigation on every resume, not only on the first.
        ActivityUtils.hideBottomNav(activity)
        binding!!.mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding?.mapView?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        binding!!.mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        binding!!.mapView.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close drawable is shown only while the field holds text, for example after
        // onInfoWindowClick fills it.
        binding!!.searchLocationEditor.apply {
            addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        binding!!.searchLocationEditor.drawbleCloseVisible(!s.isNullOrEmpty())
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) {
                    }
                },
            )
        }

        // The map view must receive onCreate before getMapAsync is called through the permission
        // callback.
        binding!!.mapView.onCreate(savedInstanceState)
        binding!!.btnBack.setOnClickListener(btnBackClickListener)
        binding!!.btnShare.setOnClickListener(shareClickListener)
        binding!!.btnSearchLocation.setOnClickListener(searchClickListener)

        // In the enterprise mode the search layout is hidden entirely.
        if (isEnterprise) {
            binding!!.searchLocationLayout.visibility = View.GONE
        }

        // Both observers run in the view lifecycle scope, so they end when the view is destroyed
        // and cannot touch a cleared binding.
        viewLifecycleOwner.lifecycleScope.launch { LatLngToAddressObserver(this@ShareLocationFragment).observe() }
        viewLifecycleOwner.lifecycleScope.launch { AddressToLatLngObserver(this@ShareLocationFragment).observe() }
        // Granting the permissions loads the map asynchronously. A refusal, or a redirect to the
        // settings screen, pops this fragment off the back stack.
        PermissionRequester.request(
            this@ShareLocationFragment.requireActivity(),
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            view.context.getString(R.string.permission_location_tip),
            object : ListRequestListener {
                @SuppressLint("MissingPermission")
                override fun onRequestSuccess(
                    permissions: List<String>,
                    isFromUserAgree: Boolean,
                ) {
                    binding!!.mapView.getMapAsync(MapReadyCallback(this@ShareLocationFragment))
                }

                override fun onRequestFailed(failedList: List<String>) {
                    CommonUtils2.popBackStack(parentFragmentManager)
                }

                override fun onGotoSetPermission() {
                    CommonUtils2.popBackStack(parentFragmentManager)
                }
            },
        )
        ViewUtils.configure(binding!!.root, 3, false)
    }

    /**
     * Created during construction, as is mapCallback below; the two are separate instances of the
     * same class.
     */
    internal val mOnMapLoadedCallback = ShareLocationMapCallbacks(this)

    /**
     * The three click listeners differ only by the integer passed in: 0 for back, 1 for search, 2
     * for share. They are built at construction, before onViewCreated attaches them.
     */
    private val btnBackClickListener = ShareLocationClickListener(this, 0)

    private val searchClickListener = ShareLocationClickListener(this, 1)

    private val shareClickListener = ShareLocationClickListener(this, 2)

    internal val mapCallback = ShareLocationMapCallbacks(this)
}
