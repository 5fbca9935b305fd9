/*
 * Shows a location on an embedded map view and hosts buttons whose clicks all go to one listener
 * class, told apart by an index. The coordinates and address come from the fragment arguments, and
 * onCreate initializes the Maps SDK. Each lifecycle callback is passed on to the MapView so its
 * state follows the fragment's. The map is requested only after location permissions are granted,
 * and refusing them pops this fragment off the back stack. The view binding exists only between
 * onCreateView and onDestroyView, so any code that may run outside that window must use the
 * nullable field.
 */
package com.ixvinix.talrenor.ui.location.fragment

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import callbacks.ListRequestListener
import com.google.android.gms.location.LocationListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.talrenor.R
import com.talrenor.databinding.FragmentViewLocationBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.location.viewmodel.LocationFragmentViewModel
import extensions.FragmentArgs
import ui.ViewUtils
import app.chatroom.InitializerTask
import kotlinx.coroutines.launch
import app.ui.flow.LocationClickListener as ButtonClickListener
import app.ui.flow.MapSetupCallback as MapReadyCallback
import app.ui.flow.LocationLifecycleCoroutine
import callbacks.PermissionRequester
import app.util.ActivityUtils
import app.util.CommonUtils2

class ViewLocationFragment : Fragment(), LocationListener, OnMapsSdkInitializedCallback {

    private var _binding: FragmentViewLocationBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    internal val binding get() = _binding!!
    private val tagName = "ViewLocationFragment"
    internal val address by FragmentArgs.argument<String>(this, BUNDLE_KEY_ADDRESS)
    internal val fusedLocationProviderClient by lazy(InitializerTask(this, 3))
    /**
     * Stays null when the fragment has no arguments bundle; see onCreate.
     */
    var latLng : LatLng? = null
    val viewModel by viewModels<LocationFragmentViewModel>()
    /**
     * Reading either of these before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var map: GoogleMap
    lateinit var marker: Marker

    /** The location service the buttons ask for the device's last known location. */
    internal val mFusedLocationClient by lazy { com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(requireActivity()) }

    companion object{
        const val BUNDLE_KEY_LATITUDE = "bundle_key_latitude"
        const val BUNDLE_KEY_LONGITUDE = "bundle_key_longitude"
        const val BUNDLE_KEY_ADDRESS = "bundle_key_address"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getDouble returns 0.0 for a missing key, so an arguments bundle without the
            // coordinate keys yields LatLng(0.0, 0.0) rather than null.
            latLng = LatLng(it.getDouble(BUNDLE_KEY_LATITUDE), it.getDouble(BUNDLE_KEY_LONGITUDE))
        }
        // Requests the latest renderer, and the SDK reports the renderer it actually chose through
        // onMapsSdkInitialized on this fragment.
        MapsInitializer.initialize(requireContext().applicationContext, MapsInitializer.Renderer.LATEST, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentViewLocationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The MapView must be destroyed while the binding still holds it, because clearing
        // _binding first would make binding throw.
        binding.mapView.onDestroy()
        _binding = null
    }

    override fun onLocationChanged(location: Location) {
        LogUtil.log(tagName, "onLocationChanged $location")
    }

    override fun onLowMemory() {
        super.onLowMemory()
        LogUtil.log(tagName, "onLowMemory")
        // This can run while no view exists, in which case there is no map to notify.
        _binding?.mapView?.onLowMemory()
    }

    override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
        when (renderer) {
            MapsInitializer.Renderer.LATEST -> LogUtil.logDateFormat
            MapsInitializer.Renderer.LEGACY -> LogUtil.logDateFormat
        }
    }


    override fun onPause() {
        super.onPause()
        binding.mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        ActivityUtils.hideBottomNav(activity)
        binding.mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This can run after onDestroyView, so it uses the nullable field instead of binding.
        _binding?.mapView?.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        binding.mapView.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The MapView needs onCreate, with the saved state, before its other lifecycle calls and
        // before getMapAsync.
        binding.mapView.onCreate(savedInstanceState)
        binding.btnBack.setOnClickListener(backClickListener)
        binding.btnFuction.setOnClickListener(functionClickListener)
        binding.btnCurrentLocation.setOnClickListener(currentLocationClickListener)
        binding.btnDestination.setOnClickListener(destinationClickListener)
        binding.btnDistance.setOnClickListener(distanceClickListener)
        // The coroutine is scoped to the view lifecycle, so it is cancelled when the view is
        // destroyed, not when the fragment is.
        viewLifecycleOwner.lifecycleScope.launch{
            LocationLifecycleCoroutine(this@ViewLocationFragment).invokeSuspend()
        }
        // Only a successful grant leads to the map being loaded. A denial, or being sent to the
        // settings screen, pops this fragment instead.
        PermissionRequester.requestPermissions(
            requireActivity(),
            arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION),
            view.context.getString(R.string.permission_location_tip),
            object : ListRequestListener {
                override fun onGotoSetPermission() {
                    CommonUtils2.popBackStack(parentFragmentManager)
                }
                override fun onRequestFailed(failedList: List<String>) {
                    CommonUtils2.popBackStack(parentFragmentManager)
                }
                @SuppressLint("MissingPermission")
                override fun onRequestSuccess(permissions: List<String>,
                                              isFromUserAgree: Boolean) {
                    // The ready callback gets both this fragment and the root view once the map is
                    // available.
                    binding.mapView.getMapAsync(MapReadyCallback(this@ViewLocationFragment, view))
                }
            }
        )
        ViewUtils.applyInsets(binding.root, 3, false)
    }


    /**
     * Property initializers run while the fragment is constructed, so these listeners already
     * exist when onViewCreated attaches them, even though they are declared below it. Each index
     * tells the shared listener class which button it serves.
     */
    private val backClickListener = ButtonClickListener(this, 0)
    private val functionClickListener = ButtonClickListener(this, 1)
    private val currentLocationClickListener = ButtonClickListener(this, 2)
    private val destinationClickListener = ButtonClickListener(this, 3)
    private val distanceClickListener = ButtonClickListener(this, 4)
}
