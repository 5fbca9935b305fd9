/*
 * Converts between map coordinates and address text with the platform Geocoder and publishes each
 * result on its own shared flow. Each public call starts a coroutine on the IO dispatcher in
 * viewModelScope. That coroutine emits exactly once, even when the lookup fails, so a failure
 * arrives as a null value. The flows keep no replay, so a result emitted while no collector is
 * subscribed is dropped.
 */
package com.ixvinix.talrenor.ui.location.viewmodel

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.maps.model.LatLng
import com.ixvinix.talrenor.global.component.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@StabilityInferred(parameters = 0)
class LocationFragmentViewModel : ViewModel() {

    private val tagName = "LocationFragmentViewModel"

    /**
     * Pairs the looked-up address with the requested LatLng, so collectors can tell which request
     * a result answers; address is null when nothing was found or an exception occurred.
     */
    private val _latLngToAddress = MutableSharedFlow<AddressResult>()
    val latLngToAddress: SharedFlow<AddressResult> = _latLngToAddress

    /**
     * Emits null when the name lookup finds no match or throws.
     */
    private val _addressToLatLng = MutableSharedFlow<LatLng?>()
    val addressToLatLng: SharedFlow<LatLng?> = _addressToLatLng

    @StabilityInferred(parameters = 0)
    data class AddressResult(val address: String?, val latLng: LatLng)

    // Suspends until the asynchronous geocoder callback delivers the result
    @RequiresApi(33)
    suspend fun getFromLocation(geocoder: Geocoder, latitude: Double, longitude: Double): List<Address>? = suspendCoroutine { continuation ->
        geocoder.getFromLocation(latitude, longitude, 1, object : Geocoder.GeocodeListener {
            override fun onGeocode(addresses: MutableList<Address>) {
                // The listener path resumes on success and on error; if the geocoder never calls back,
                // this coroutine stays suspended.
                continuation.resume(addresses)
            }

            // Resuming with null makes a geocoder error look like an empty result, so
            // latLngToAddress still emits.
            override fun onError(errorMessage: String?) {
                LogUtil.e(tagName, errorMessage.toString())
                continuation.resume(null)
            }
        })
    }

    fun latLngToAddress(context: Context, latLng: LatLng) {
        viewModelScope.launch(Dispatchers.IO) {
            var address: String? = null
            try {
                LogUtil.i(tagName, latLng.toString())
                val geocoder = Geocoder(context, Locale.getDefault())
                // Below API 33 the blocking lookup runs directly on the IO thread; from API 33 the
                // coroutine suspends on the callback bridge instead.
                val addressList: List<Address>? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    @Suppress("DEPRECATION")
                    geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1)
                } else {
                    getFromLocation(geocoder, latLng.latitude, latLng.longitude)
                }
                if (addressList != null && addressList.isNotEmpty()) {
                    LogUtil.i(tagName, addressList[0].toString())
                    // Only the first address line of the single requested result is kept.
                    address = addressList[0].getAddressLine(0)
                }
            } catch (e: Exception) {
                LogUtil.e(tagName, e.message.toString())
            }
            // Sits outside the try, so it runs after success and after a caught exception alike;
            // for example, a geocoder error yields AddressResult(null, latLng).
            _latLngToAddress.emit(AddressResult(address, latLng))
        }
    }

    fun addressToLatLng(context: Context, address: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val tag = "$tagName.addressToLatLng()"
            var latLng: LatLng? = null
            try {
                LogUtil.i(tag, "[os_version: ${Build.VERSION.SDK_INT}][address: $address]")
                val geocoder = Geocoder(context, Locale.getDefault())
                // On every API level this uses the blocking name lookup with at most one result.
                val addressList: List<Address?>? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    @Suppress("DEPRECATION")
                    geocoder.getFromLocationName(address, 1)
                } else {
                    geocoder.getFromLocationName(address, 1)
                }
                if (addressList != null && addressList.isNotEmpty()) {
                    LogUtil.i(tag, addressList[0].toString())
                    // If the first entry is null, !! throws, the catch below logs it, and latLng
                    // stays null.
                    latLng = LatLng(addressList[0]!!.latitude, addressList[0]!!.longitude)
                }
            } catch (e: Exception) {
                LogUtil.e(tag, e.message.toString())
            }
            _addressToLatLng.emit(latLng)
        }
    }
}
